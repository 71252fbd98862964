/*
 * Thrown when OptionalParser.parse is given a value it does not accept.
 */
package credential;

public final class OptionalParseException extends Exception {
    public OptionalParseException(String message) {
        super(message);
    }
}
