/*
 * Polynomial parameters of the alternative variant.
 */
package crypto.params;

public final class VariantParameters extends PolynomialParameters {
    public VariantParameters(int degree, int coefficientBits) {
        super(degree, coefficientBits);
    }
}
