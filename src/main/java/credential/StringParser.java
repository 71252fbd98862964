/*
 * A value given by its string.
 */
package credential;

public final class StringParser {
    public final String value;

    /**
     * The private constructor leaves parse as the only way to build one.
     */
    private StringParser(String value) {
        this.value = value;
    }

    /**
     * Null raises StringParseException("No value given"); every non-null string is returned
     * wrapped, its content unchecked.
     */
    public static StringParser parse(String value) throws StringParseException {
        if (value == null) {
            throw new StringParseException("No value given");
        }
        return new StringParser(value);
    }
}
