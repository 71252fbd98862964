/*
 * Thrown when ResultTypeParser.parse is given a value it does not accept.
 */
package credential;

public final class ResultTypeException extends Exception {
    public ResultTypeException(String message) {
        super(message);
    }
}
