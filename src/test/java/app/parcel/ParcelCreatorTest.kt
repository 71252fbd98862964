/*
 * Tests ParcelCreator, which builds an object from a parcel for a given type number, against
 * parcels written by hand in the layout it reads. Helper extensions write variable-size parts
 * whose size is back-patched after the body, typed lists, and fixed-size int, long and boolean
 * fields. read() writes, rewinds, parses and asserts that every byte was consumed, so a reader
 * that stops early or skips too far fails. The tests cover nested records with unknown field ids,
 * empty parts read as null, bare values routed through parsers, malformed sizes and array
 * creation.
 */
package app.parcel

import android.os.BadParcelableException
import android.os.Parcel
import com.google.android.gms.fido.common.Transport
import credential.AlgorithmType
import credential.CompositeResponse
import credential.IntEnum
import credential.OptionalBooleanRecord
import credential.OptionalParser
import credential.ResultTypeParser
import credential.StringEnumParser
import credential.StringParseException
import credential.StringParser
import credential.TransportParseException
import credential.TransportParser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parcelstate.FallbackParcelReader
import parcelstate.ParcelDataReader

@RunWith(RobolectricTestRunner::class)
class ParcelCreatorTest {
    /** A variable-size part: header 0xFFFF with the id in the low bits, then the size, then the body. */
    private fun Parcel.part(id: Int, body: Parcel.() -> Unit) {
        writeInt(0xFFFF0000.toInt() or id)
        // Writes a placeholder size, then after the body returns to it and writes the body's
        // length. For example, string(1, "f1") yields header 0xFFFF0001 followed by the byte count
        // that writeString used.
        val sizeAt = dataPosition()
        writeInt(0)
        val start = dataPosition()
        body()
        val end = dataPosition()
        setDataPosition(sizeAt)
        writeInt(end - start)
        // Moves back to the body's end so following fields are written after it, not over it.
        setDataPosition(end)
    }

    private fun Parcel.record(body: Parcel.() -> Unit) = part(0, body)
    private fun Parcel.list(vararg records: Parcel.() -> Unit) {
        writeInt(records.size)
        // Each element is preceded by 1, the non-null marker of Parcel's typed-list layout, and
        // then written as a record.
        records.forEach { writeInt(1); record(it) }
    }
    private fun Parcel.string(id: Int, value: String) = part(id) { writeString(value) }
    private fun Parcel.bytes(id: Int, value: ByteArray) = part(id) { writeByteArray(value) }
    // Fixed-size fields carry their size in the header's high 16 bits.
    private fun Parcel.flag(id: Int, value: Boolean) { writeInt((4 shl 16) or id); writeInt(if (value) 1 else 0) }
    /**
     * For example, int(9, 42) writes 0x00040009 and then 42; long puts 8 in the high bits instead.
     */
    private fun Parcel.int(id: Int, value: Int) { writeInt((4 shl 16) or id); writeInt(value) }
    private fun Parcel.long(id: Int, value: Long) { writeInt((8 shl 16) or id); writeLong(value) }

    private fun read(type: Int, write: Parcel.() -> Unit): Any? {
        val parcel = Parcel.obtain()
        parcel.write()
        parcel.setDataPosition(0)
        return ParcelCreator(type).createFromParcel(parcel).also {
            // The reader must consume exactly what was written, so a parcel left partly unread
            // fails here.
            assertEquals(parcel.dataSize(), parcel.dataPosition())
            parcel.recycle()
        }
    }

    private fun flagRecord(): Parcel.() -> Unit = { record { flag(1, true) } }

    @Test
    fun recordsReadBackWithTheirFieldsAndSkipUnknownIds() {
        val options = read(0) {
            // Field 7 is unknown to this type and flag(5) follows it, so the reader must skip 7 by
            // its size and still read 5.
            record { string(1, "f1"); string(2, "f2"); string(3, "f3"); string(4, "f4"); string(7, "unknown"); flag(5, true) }
        } as ClientOptions
        assertEquals(listOf("f1", "f2", "f3", "f4", true), listOf(options.field1, options.field2, options.field3, options.field4, options.field5))
        assertEquals("only", (read(1) { record { string(2, "unknown"); string(1, "only") } } as SingleStringHolder).field1)

        val response = read(9) {
            record {
                part(2) { record { string(2, "a2"); string(3, "a3"); string(4, "a4") } }
                part(3) { record { bytes(2, byteArrayOf(1)); string(3, "b3"); string(4, "b4"); string(5, "b5") } }
                bytes(4, byteArrayOf(9, 8))
                part(5) { list({ string(2, "pair"); int(3, 7) }) }
                /**
                 * A double field written by hand: an 8-byte fixed header for id 6, followed by the
                 * raw value.
                 */
                writeInt((8 shl 16) or 6); writeDouble(2.5)
                /**
                 * Field 4 of this list element holds a Parcel typed list of Transport values.
                 */
                part(7) { list({ string(2, "key"); bytes(3, byteArrayOf(5)); part(4) { writeTypedList(listOf(Transport.USB, Transport.NFC)) } }) }
                part(8) { record { string(2, "o2"); flag(3, true); string(4, "o4"); string(5, "o5") } }
                int(9, 42)
                part(10) { record { string(2, "s2"); string(3, "s3") } }
                string(11, "text")
                part(12) {
                    record {
                        part(2) { record { string(1, "unknown"); string(2, "h2") } }
                        part(3) { record { part(1) { list({ long(1, 77); bytes(2, byteArrayOf(2)); bytes(3, byteArrayOf(3)); bytes(4, byteArrayOf(4)) }) } } }
                        for (id in listOf(4, 5, 7, 8, 10)) part(id, flagRecord())
                        part(6) { record { long(1, 5) } }
                        part(9) { record { string(1, "v") } }
                        /**
                         * A raw byte-array list: a count of 2, then each array as written by
                         * writeByteArray.
                         */
                        part(11) { record { part(1) { writeInt(2); writeByteArray(byteArrayOf(1)); writeByteArray(byteArrayOf(2, 3)) } } }
                    }
                }
                /**
                 * An id past the type's known fields, placed last, must be skipped without
                 * disturbing what was already read.
                 */
                string(99, "unknown")
            }
        } as CompositeResponse
        with(response.tripleStringInfo) { assertEquals(listOf("a2", "a3", "a4"), listOf(field2, field3, field4)) }
        with(response.bytesStringRecord) {
            assertEquals(listOf("b3", "b4", "b5"), listOf(field3, field4, field5))
            assertArrayEquals(byteArrayOf(1), bytes)
        }
        assertArrayEquals(byteArrayOf(9, 8), response.bytes)
        assertEquals("pair", response.stringIntPairs[0].text)
        assertEquals(7, response.stringIntPairs[0].integerValue)
        assertEquals(2.5, response.doubleValue, 0.0)
        with(response.transportLists.single()) {
            assertEquals("key", text)
            assertArrayEquals(byteArrayOf(5), bytes)
            assertEquals(listOf(Transport.USB, Transport.NFC), transports)
        }
        with(response.optionalBooleanRecord) { assertEquals(listOf("o2", true, "o4", "o5"), listOf(field2, flag, field4, field5)) }
        assertEquals(42, response.integerValue)
        assertEquals(listOf("s2", "s3"), listOf(response.stringPair.field2, response.stringPair.field3))
        assertEquals("text", response.text)
        with(response.compositeExtension) {
            assertEquals("h2", stringHolder.field2)
            with(listHolder.records.single()) {
                assertEquals(77L, field1)
                assertArrayEquals(byteArrayOf(2), field2)
                assertArrayEquals(byteArrayOf(3), field3)
                assertArrayEquals(byteArrayOf(4), field4)
            }
            assertTrue(booleanWrapper.flag && booleanFlag.flag && booleanValue.flag && booleanHolderTwo.flag && booleanHolder.flag)
            assertEquals(5L, longValue.value)
            assertEquals("v", stringValue.text)
            assertArrayEquals(arrayOf(byteArrayOf(1), byteArrayOf(2, 3)), byteArrayListHolder.arrays)
        }
    }

    @Test
    fun emptyFieldsReadAsAbsent() {
        // Zero-length parts carry no value, so the optional boolean and the double, integer and
        // text fields all read as null.
        assertNull((read(22) { record { part(3) {} } } as OptionalBooleanRecord).flag)
        with(read(9) { record { part(6) {}; part(9) {}; part(11) {} } } as CompositeResponse) {
            assertNull(doubleValue)
            assertNull(integerValue)
            assertNull(text)
        }
    }

    @Test
    fun bareValuesGoThroughTheirParsers() {
        assertEquals(Transport.USB, (read(2) { writeString("usb") } as TransportParser).transport)
        assertEquals("r", (read(13) { writeString("r") } as ResultTypeParser).value)
        // Bare values use no record header; type 15 turns a null string into "" rather than null,
        // while type 19 rejects null further below.
        assertEquals("", (read(15) { writeString(null) } as OptionalParser).value)
        assertEquals("e", (read(16) { writeString("e") } as StringEnumParser).value)
        assertEquals("s", (read(19) { writeString("s") } as StringParser).value)
        assertEquals("a", (read(20) { writeString("a") } as AlgorithmType).value)
        assertEquals(-7, (read(23) { writeInt(-7) } as IntEnum).value)
        assertTrue(read(28) { writeParcelable(null, 0) } is ParcelDataReader)
        assertTrue(read(99) { writeParcelable(null, 0) } is FallbackParcelReader)
    }

    private fun failure(type: Int, write: Parcel.() -> Unit): Throwable =
        try {
            read(type, write)
            // AssertionError is an Error, not a RuntimeException, so it escapes the catch and
            // fails the test when nothing failed.
            throw AssertionError("no failure")
        } catch (e: RuntimeException) {
            e
        }

    @Test
    fun malformedParcelsFail() {
        // Parser failures arrive wrapped, so the test checks the cause rather than the thrown
        // exception itself.
        assertTrue(failure(2) { writeString("carrier-pigeon") }.cause is TransportParseException)
        assertTrue(failure(19) { writeString(null) }.cause is StringParseException)
        // A boolean must be 4 bytes wide.
        assertTrue(failure(3) { record { long(1, 1) } } is BadParcelableException)
        // A record may not end past the parcel's data, and its fields may not run past its end.
        assertTrue(failure(3) { writeInt(0xFFFF0000.toInt()); writeInt(100) } is BadParcelableException)
        // The record declares 4 bytes, but the flag inside takes 8 (header plus value), so it
        // overruns the record's end.
        assertTrue(failure(3) { writeInt(0xFFFF0000.toInt()); writeInt(4); flag(1, true) } is BadParcelableException)
    }

    @Test
    fun arraysHaveTheTypesClass() {
        // newArray must build an array typed to the created class, so a cast to the concrete array
        // type succeeds; -1 yields a FallbackParcelReader array.
        assertEquals(CompositeResponse::class.java, ParcelCreator(9).newArray(2).also { assertEquals(2, it.size) }.javaClass.componentType)
        assertEquals(TransportParser::class.java, ParcelCreator(2).newArray(1).javaClass.componentType)
        assertEquals(FallbackParcelReader::class.java, ParcelCreator(-1).newArray(0).javaClass.componentType)
    }
}
