/*
 * Wraps a PolynomialParameters value as SchemeParameters and offers six preset instances, each
 * built from a fixed pair of integers. PrivateKey2 and PublicKey2 read the wrapped degree and
 * coefficientBits through the public params field to check encoding lengths.
 */
package crypto.keys;

import crypto.params.PolynomialParameters;
import crypto.params.StandardParameters;
import crypto.params.VariantParameters;
import crypto.spec.SchemeParameters;

/**
 * Possible values for the recommended parameters, as a set of named parameter sets.
 */
public final class ParameterSet implements SchemeParameters
{
    public static final ParameterSet params509 = new ParameterSet(new StandardParameters(509, 11));
    public static final ParameterSet params677 = new ParameterSet(new StandardParameters(677, 11));
    /**
     * The 701 and 1373 presets are built with VariantParameters, while the other four use
     * StandardParameters.
     */
    public static final ParameterSet params701 = new ParameterSet(new VariantParameters(701, 13));
    public static final ParameterSet params821 = new ParameterSet(new StandardParameters(821, 12));
    public static final ParameterSet params1229 = new ParameterSet(new StandardParameters(1229, 12));
    public static final ParameterSet params1373 = new ParameterSet(new VariantParameters(1373, 14));

    /**
     * The constructor stores this reference as given, with no null check.
     */
    public final PolynomialParameters params;

    public ParameterSet(PolynomialParameters params) {
        this.params = params;
    }
}
