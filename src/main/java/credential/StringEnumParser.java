/*
 * An enumerated value given by its string.
 */
package credential;

public final class StringEnumParser {
    public final String value;

    private StringEnumParser(String value) {
        this.value = value;
    }

    /**
     * Despite the enum name, parse checks no set of values: only null is refused with
     * StringEnumException, all else is kept.
     */
    public static StringEnumParser parse(String value) throws StringEnumException {
        if (value == null) {
            throw new StringEnumException("No value given");
        }
        return new StringEnumParser(value);
    }
}
