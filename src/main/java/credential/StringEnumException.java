/*
 * Thrown when StringEnumParser.parse is given a value it does not accept.
 */
package credential;

public final class StringEnumException extends Exception {
    public StringEnumException(String message) {
        super(message);
    }
}
