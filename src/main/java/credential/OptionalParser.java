/*
 * An optional value given by its string; an absent one is the empty string.
 */
package credential;

public final class OptionalParser {
    public final String value;

    private OptionalParser(String value) {
        this.value = value;
    }

    public static OptionalParser parse(String value) throws OptionalParseException {
        if (value == null) {
            throw new OptionalParseException("No value given");
        }
        return new OptionalParser(value);
    }
}
