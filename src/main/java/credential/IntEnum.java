/*
 * An enumerated value given by its int.
 */
package credential;

public final class IntEnum {
    public final int value;

    private IntEnum(int value) {
        this.value = value;
    }

    public static IntEnum parse(int value) throws IntEnumException {
        return new IntEnum(value);
    }
}
