/*
 * Stand-in for Tink's key parser: reads a key from its serialization.
 */
package serialization

import core.ErrorReporter

interface KeyParser {
    fun deserialize(keySerialization: Serialization): ErrorReporter
}
