/*
 * Thrown when AlgorithmType.parse is given a value it does not accept.
 */
package credential;

public final class AlgorithmException extends Exception {
    public AlgorithmException(String message) {
        super(message);
    }
}
