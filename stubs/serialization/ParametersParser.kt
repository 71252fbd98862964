/*
 * Stand-in for Tink's parameters parser: reads parameters from their key template.
 */
package serialization

import primitives.Parameters

interface ParametersParser {
    fun parse(parametersSerialization: DocumentMapper): Parameters
}
