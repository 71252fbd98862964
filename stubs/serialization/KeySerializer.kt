/*
 * Stand-in for Tink's key serializer: writes a key as a proto key serialization.
 */
package serialization

import core.ErrorReporter

interface KeySerializer {
    fun serialize(key: ErrorReporter): SerializedKey
}
