/*
 * A result type given by its string.
 */
package credential;

public final class ResultTypeParser {
    public final String value;

    private ResultTypeParser(String value) {
        this.value = value;
    }

    /**
     * Throws ResultTypeException for null only; any other string passes and is kept as value, with
     * no further check.
     */
    public static ResultTypeParser parse(String value) throws ResultTypeException {
        if (value == null) {
            throw new ResultTypeException("No value given");
        }
        return new ResultTypeParser(value);
    }
}
