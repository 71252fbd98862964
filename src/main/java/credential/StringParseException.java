/*
 * Thrown when StringParser.parse is given a value it does not accept.
 */
package credential;

public final class StringParseException extends Exception {
    public StringParseException(String message) {
        super(message);
    }
}
