/*
 * Stand-in for Firebase Auth's exception under its shortened name: a is the error code.
 */
package u7;

public class i_2 extends Exception {
    public final String a;

    public i_2(String errorCode, String message) {
        super(message);
        this.a = errorCode;
    }
}
