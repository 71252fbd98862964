/* Stand-in for the media engine's timeout error under its shortened name: a the operation that timed out. */
package n1;

public final class j_2 extends RuntimeException {
    public final int a;

    public j_2(int operation) {
        super("Timeout, operation " + operation);
        a = operation;
    }
}
