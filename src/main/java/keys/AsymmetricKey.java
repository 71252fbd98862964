/*
 * Base of a decoded key: its parameter set and whether it is private.
 */
package keys;

import crypto.codec.AesParameterSet;

public abstract class AsymmetricKey {
    public final AesParameterSet parameterSet;
    public final boolean isPrivate;

    protected AsymmetricKey(AesParameterSet parameterSet, boolean isPrivate) {
        this.parameterSet = parameterSet;
        this.isPrivate = isPrivate;
    }
}
