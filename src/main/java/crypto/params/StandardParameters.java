/*
 * Polynomial parameters of the standard variant.
 */
package crypto.params;

public final class StandardParameters extends PolynomialParameters {
    public StandardParameters(int degree, int coefficientBits) {
        super(degree, coefficientBits);
    }
}
