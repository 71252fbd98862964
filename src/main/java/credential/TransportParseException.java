/*
 * Thrown when TransportParser.parse is given a value it does not accept.
 */
package credential;

public final class TransportParseException extends Exception {
    public TransportParseException(String message) {
        super(message);
    }
}
