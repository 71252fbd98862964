/* Stand-in for the media engine's codec query failure. */
package v1;

public final class t_2 extends Exception {
    public t_2(Throwable cause) {
        super(cause);
    }
}
