/*
 * Stand-in for Tink's parameters serializer: writes parameters as a key template.
 */
package serialization

import primitives.Parameters

interface ParametersSerializer {
    fun serialize(parameters: Parameters): DocumentMapper
}
