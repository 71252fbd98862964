/*
 * Thrown when IntEnum.parse is given a value it does not accept.
 */
package credential;

public final class IntEnumException extends Exception {
    public IntEnumException(String message) {
        super(message);
    }
}
