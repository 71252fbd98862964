/*
 * Tests MessageInputStream, which serves a protobuf message's wire bytes as an InputStream using
 * the schema that ProtoDefaults finds for the message. Greeting is a minimal message whose schema
 * writes a string field and a varint field. The tests read it in one call, byte by byte and in
 * fixed chunks, and read an empty message. They also check that a null default instance throws.
 */
package protostream

import com.google.protobuf.e0_2
import com.google.protobuf.l1_2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class MessageInputStreamTest {
    /** A message with a string at field 1 and a varint at field 2, skipped when empty or zero. */
    class Greeting(val name: String, val id: Long) : e0_2() {
        /**
         * Answers with SCHEMA only for argument 7. The first test shows ProtoDefaults returns this
         * same instance as the schema.
         */
        override fun h(method: Int): Any? = if (method == 7) SCHEMA else null

        companion object {
            val SCHEMA = l1_2 { message, output ->
                val greeting = message as Greeting
                if (greeting.name.isNotEmpty()) output.writeString(1, greeting.name)
                if (greeting.id != 0L) {
                    // Writes the tag for field 2 with wire type 0, then the value with no further
                    // tag.
                    output.writeTag(2, 0)
                    output.writeUInt64NoTag(greeting.id)
                }
            }
        }
    }

    /**
     * Encodes "abc" and 150 in standard protobuf form: 0x0A is field 1 with a length-delimited
     * type, 0x03 is the length, then the three letters follow. 0x10 is field 2 as a varint, and
     * 150 becomes 0x96 0x01 (low seven bits 0x16 with the continuation bit set, then 1). That is 8
     * bytes in all.
     */
    private val wire = byteArrayOf(0x0A, 0x03, 'a'.code.toByte(), 'b'.code.toByte(), 'c'.code.toByte(), 0x10, 0x96.toByte(), 0x01)

    private fun stream(message: Greeting) = MessageInputStream(message, ProtoDefaults(message).schema)

    @Test
    fun messageIsStreamedWhole() {
        val message = Greeting("abc", 150)
        assertSame(Greeting.SCHEMA, ProtoDefaults(message).schema)
        val input = stream(message)
        assertEquals(8, input.available())
        val buf = ByteArray(64)
        // Asks for 60 bytes at offset 4 but gets only the 8 that exist, placed in buf[4..11].
        assertEquals(8, input.read(buf, 4, 60))
        assertArrayEquals(wire, buf.copyOfRange(4, 12))
        assertEquals(0, input.available())
        assertEquals(-1, input.read(buf, 0, 64))
        assertArrayEquals(wire, message.d())
    }

    @Test
    fun messageIsStreamedInPieces() {
        val single = stream(Greeting("abc", 150))
        // A single read returns the byte as an unsigned int and leaves 7 bytes available.
        assertEquals(0x0A, single.read())
        assertEquals(7, single.available())
        assertArrayEquals(wire.copyOfRange(1, 8), single.readBytes())

        val bulk = stream(Greeting("abc", 150))
        val buf = ByteArray(5)
        assertEquals(5, bulk.read(buf, 0, 5))
        assertArrayEquals(wire.copyOfRange(0, 5), buf)
        // The second chunk request for 5 bytes returns only the 3 that remain.
        assertEquals(3, bulk.read(buf, 0, 5))
        assertArrayEquals(wire.copyOfRange(5, 8), buf.copyOfRange(0, 3))
        assertEquals(-1, bulk.read())
    }

    @Test
    fun emptyMessageEndsAtOnce() {
        // An empty name and a zero id write no fields, so the stream has no bytes at all.
        val input = stream(Greeting("", 0))
        assertEquals(0, input.available())
        assertEquals(-1, input.read(ByteArray(4), 0, 4))
    }

    @Test(expected = NullPointerException::class)
    fun marshallerNeedsADefaultInstance() {
        ProtoDefaults(null)
    }
}
