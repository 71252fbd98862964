/*
 * Extends the base message codec with two custom type tags, 129 and 130, whose meaning depends on
 * kind. Kind 3 maps them to MultiPayload and SinglePayload, kind 0 maps them to ToggleResult and
 * StatusResult, and any other kind uses only the base codec. Reading in f decodes the value after
 * the tag as a list and unpacks it by position. Writing in k emits the tag byte and then writes
 * the fields recursively.
 */
package unnamed

import ud.MultiPayload
import ud.SinglePayload
import java.nio.ByteBuffer

/** Message codec whose custom types (129 and 130) depend on [kind]. */
class CustomMessageCodec(val kind: Int) : gd.s_2() {
    override fun f(type: Byte, buffer: ByteBuffer): Any? {
        return when (kind) {
            3 -> when (type) {
                129.toByte() -> {
                    // A non-list value yields null; the list must hold two booleans and a string
                    // map in that order, or the casts throw.
                    val list = e(buffer) as? List<*>
                    if (list != null) {
                        MultiPayload(list[0] as Boolean, list[1] as Boolean, list[2] as Map<String, String>)
                    } else {
                        null
                    }
                }
                130.toByte() -> {
                    val list = e(buffer) as? List<*>
                    if (list != null) {
                        SinglePayload(list[0] as Boolean)
                    } else {
                        null
                    }
                }
                else -> super.f(type, buffer)
            }
            0 -> when (type) {
                129.toByte() -> {
                    val list = e(buffer) as? List<*>
                    if (list != null) {
                        // The element is read as a nullable Boolean, so a list holding null gives
                        // a ToggleResult with a null value.
                        ToggleResult(list[0] as Boolean?)
                    } else {
                        null
                    }
                }
                130.toByte() -> {
                    val list = e(buffer) as? List<*>
                    if (list != null) {
                        StatusResult(list[0] as Boolean?)
                    } else {
                        null
                    }
                }
                else -> super.f(type, buffer)
            }
            else -> super.f(type, buffer)
        }
    }

    override fun k(stream: gd.r_2, value: Any?) {
        return when (kind) {
            3 -> when (value) {
                is MultiPayload -> {
                    stream.write(129)
                    // The fields are written in the order first, second, third, which matches the
                    // indexes 0, 1 and 2 that f reads back.
                    k(stream, arrayOf<Any?>(value.first, value.second, value.third).asList())
                }
                is SinglePayload -> {
                    stream.write(130)
                    k(stream, listOf(value.value))
                }
                else -> super.k(stream, value)
            }
            0 -> when (value) {
                is ToggleResult -> {
                    stream.write(129)
                    k(stream, listOf(value.value))
                }
                is StatusResult -> {
                    stream.write(130)
                    k(stream, listOf(value.value))
                }
                else -> super.k(stream, value)
            }
            else -> super.k(stream, value)
        }
    }
}
