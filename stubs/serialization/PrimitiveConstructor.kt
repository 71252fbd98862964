/*
 * Stand-in for Tink's primitive constructor: builds the primitive that a key stands for.
 */
package serialization

import core.ErrorReporter

interface PrimitiveConstructor {
    fun constructPrimitive(key: ErrorReporter): Any?
}
