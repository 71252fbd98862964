/*
 * Round-trips values through CustomMessageCodec over an in-memory messenger. The tests check that
 * kinds 3 and 0 each encode two custom payload classes, even when those sit inside standard lists
 * and maps. They also check that kind 1 refuses those classes when encoding and when decoding, yet
 * still carries standard values.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import ud.MultiPayload
import ud.SinglePayload

class CustomMessageCodecTest {
    /** Sends [value] from the Flutter side over a message channel with [codec]; the app echoes it. */
    private fun echo(codec: CustomMessageCodec, value: Any?): Any? {
        val messenger = uh.e_2()
        // The handler replies with the message it received, so the answer is the value decoded and
        // then encoded again.
        zf.b_2(messenger, "echo", codec, null, 14).S { message, reply -> reply.reply(message) }
        var answer: Any? = null
        messenger.sendMessage("echo", value) { answer = it }
        // The answer is read right after sendMessage, which relies on the reply arriving before
        // sendMessage returns.
        return answer
    }

    private fun nested(value: Any) =
        mapOf("items" to listOf(value, "text", 7, 1L shl 40, 2.5, null, true), "n" to mapOf(1 to value))

    @Test
    fun kinds0And3CarryTheirTwoTaggedTypesInsideStandardValues() {
        for ((kind, values) in mapOf(
            3 to listOf(MultiPayload(true, false, mapOf("Accept" to "text/html")), SinglePayload(true)),
            0 to listOf(ToggleResult(true), StatusResult(null)),
        )) {
            for (value in values) assertEquals(nested(value), echo(CustomMessageCodec(kind), nested(value)))
        }
    }

    @Test
    fun otherKindsRefuseTheCustomTagsLikeTheStandardCodec() {
        // Bytes holding the kind 0 tag must fail to decode with kind 1, and a kind 3 payload must
        // fail to encode with it.
        val tagged = CustomMessageCodec(0).encodeMessage(listOf(ToggleResult(false)))
        assertThrows(IllegalArgumentException::class.java) { CustomMessageCodec(1).decodeMessage(tagged) }
        assertThrows(IllegalArgumentException::class.java) { CustomMessageCodec(1).encodeMessage(SinglePayload(true)) }
        assertEquals(nested("x"), echo(CustomMessageCodec(1), nested("x")))
    }
}
