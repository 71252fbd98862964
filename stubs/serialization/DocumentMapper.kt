/*
 * Stand-in for Tink's ProtoParametersSerialization: parameters in the form of a key template.
 */
package serialization

import tinkproto.KeyTemplate

class DocumentMapper private constructor(val template: KeyTemplate) {
    companion object {
        fun create(template: KeyTemplate) = DocumentMapper(template)
    }
}
