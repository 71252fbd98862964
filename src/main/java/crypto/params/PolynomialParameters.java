/*
 * Polynomial degree and bits per packed coefficient of a parameter set.
 */
package crypto.params;

public abstract class PolynomialParameters {
    public final int degree;
    public final int coefficientBits;

    protected PolynomialParameters(int degree, int coefficientBits) {
        this.degree = degree;
        this.coefficientBits = coefficientBits;
    }
}
