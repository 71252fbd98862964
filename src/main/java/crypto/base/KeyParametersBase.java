/*
 * Base of key parameters: the parameter set and whether the key is private.
 */
package crypto.base;

import crypto.keys.ParameterSet;

public abstract class KeyParametersBase {
    public final ParameterSet parameters;
    public final boolean isPrivate;

    protected KeyParametersBase(ParameterSet parameters, boolean isPrivate) {
        this.parameters = parameters;
        this.isPrivate = isPrivate;
    }
}
