/*
 * An algorithm type given by its string.
 */
package credential;

public final class AlgorithmType {
    public final String value;

    private AlgorithmType(String value) {
        this.value = value;
    }

    /**
     * Only null is refused, with AlgorithmException("No value given"); any other string is wrapped
     * unchanged, with no check of its content.
     */
    public static AlgorithmType parse(String value) throws AlgorithmException {
        if (value == null) {
            throw new AlgorithmException("No value given");
        }
        return new AlgorithmType(value);
    }
}
