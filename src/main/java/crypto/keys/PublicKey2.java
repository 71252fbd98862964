/*
 * Holds a public key encoding for a ParameterSet after checking that its length equals the packed
 * coefficient size.
 */
package crypto.keys;

import crypto.base.KeyParametersBase;
import crypto.params.PolynomialParameters;
import crypto.util.ByteArrays;

/**
 * Public key parameters.
 */
public final class PublicKey2
        extends KeyParametersBase
{
    public final byte[] keyBytes;

    /**
     * Public key parameters decoded from an encoded public key.
     *
     * @param parameters recommended parameter set for the key.
     */
    public PublicKey2(ParameterSet parameters, byte[] encoding) {
        super(parameters, false);

        // For example, degree 509 with coefficientBits 11 gives (508*11+7)/8 = 5595/8 = 699 bytes.
        // Any other length throws.
        PolynomialParameters params = parameters.params;
        // packed coefficients only
        if (encoding.length != ((params.degree - 1) * params.coefficientBits + 7) / 8)
            throw new IllegalArgumentException("'key' has invalid length");

        this.keyBytes = ByteArrays.copy(encoding);
    }
}
