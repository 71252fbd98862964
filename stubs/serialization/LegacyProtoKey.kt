/*
 * Stand-in for Tink's LegacyProtoKey: a key known only by its proto serialization.
 */
package serialization

import core.ErrorReporter
import java.security.GeneralSecurityException

class LegacyProtoKey(val serialization: SerializedKey) : ErrorReporter() {
    companion object {
        /**
         * Tink's secret-access check before the key material is read. This build has no access
         * tokens, so it only refuses a missing serialization.
         */
        fun validate(serialization: SerializedKey?) {
            if (serialization == null) throw GeneralSecurityException("Key serialization is missing")
        }
    }
}
