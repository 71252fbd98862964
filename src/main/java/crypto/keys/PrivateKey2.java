/*
 * Holds a private key encoding for a ParameterSet after checking that its byte length matches that
 * set's degree and coefficientBits. Any other length throws IllegalArgumentException.
 */
package crypto.keys;

import crypto.base.KeyParametersBase;
import crypto.params.PolynomialParameters;
import crypto.util.ByteArrays;

/**
 * Private key parameters.
 */
public final class PrivateKey2
        extends KeyParametersBase
{
    public final byte[] keyBytes;

    /**
     * Private key parameters decoded from an encoded private key.
     *
     * @param parameters recommended parameter set for the key.
     */
    public PrivateKey2(ParameterSet parameters, byte[] encoding) {
        super(parameters, true);

        // For example, degree 509 with coefficientBits 11 gives (508*11+7)/8 = 699, plus 512/5*2 =
        // 204, plus 32, so 935 bytes.
        PolynomialParameters params = parameters.params;
        // packed coefficients, then (degree + 3) / 5 * 2 and 32 further bytes
        if (encoding.length != ((params.degree - 1) * params.coefficientBits + 7) / 8 + (params.degree + 3) / 5 * 2 + 32)
            throw new IllegalArgumentException("'key' has invalid length");

        this.keyBytes = ByteArrays.copy(encoding);
    }
}
