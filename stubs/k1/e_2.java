/* Stand-in for the media engine's decoder exception. */
package k1;

public class e_2 extends Exception {
    public e_2(String message) {
        super(message);
    }

    public e_2(String message, Throwable cause) {
        super(message, cause);
    }
}
