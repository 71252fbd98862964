/*
 * Stand-in for the Flutter engine's message codecs under their shortened names (see
 * io/flutter/plugin/common/BinaryMessenger.kt for every joined name): n_2 is the message codec
 * interface, s_2 the standard message codec (StandardMessageCodec) with r_2 its output stream.
 * The standard codec does the real binary encoding: a type byte, then the value, little endian,
 * sizes in 1, 3 or 5 bytes, 8-byte values aligned to their size. Subclasses add types by
 * overriding k (write a value) and f (read the value after a type byte), and read nested values
 * with e.
 */
package gd

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A message codec: values to bytes and back; null stands for an empty message. */
interface n_2 {
    fun encodeMessage(message: Any?): ByteBuffer?
    fun decodeMessage(message: ByteBuffer?): Any?
}

/** The standard codec's output stream. */
class r_2 : ByteArrayOutputStream() {
    fun toBuffer(): ByteBuffer =
        ByteBuffer.allocateDirect(count).put(buf, 0, count).apply { flip() }.order(ByteOrder.LITTLE_ENDIAN)
}

open class s_2 : n_2 {
    companion object {
        @JvmField
        val INSTANCE = s_2()

        private const val NULL = 0
        private const val TRUE = 1
        private const val FALSE = 2
        private const val INT = 3
        private const val LONG = 4
        private const val DOUBLE = 6
        private const val STRING = 7
        private const val BYTES = 8
        private const val INTS = 9
        private const val LONGS = 10
        private const val DOUBLES = 11
        private const val LIST = 12
        private const val MAP = 13

        fun writeSize(stream: r_2, size: Int) {
            when {
                size < 254 -> stream.write(size)
                size <= 0xffff -> { stream.write(254); writeLittleEndian(stream, size.toLong(), 2) }
                else -> { stream.write(255); writeLittleEndian(stream, size.toLong(), 4) }
            }
        }

        fun readSize(buffer: ByteBuffer): Int = when (val b = buffer.get().toInt() and 0xff) {
            254 -> buffer.short.toInt() and 0xffff
            255 -> buffer.int
            else -> b
        }

        private fun writeLittleEndian(stream: r_2, value: Long, bytes: Int) {
            for (i in 0 until bytes) stream.write((value shr (8 * i)).toInt())
        }

        private fun align(stream: r_2, alignment: Int) {
            while (stream.size() % alignment != 0) stream.write(0)
        }

        private fun align(buffer: ByteBuffer, alignment: Int) {
            val mod = buffer.position() % alignment
            if (mod != 0) buffer.position(buffer.position() + alignment - mod)
        }
    }

    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val stream = r_2()
        k(stream, message)
        return stream.toBuffer()
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        message.order(ByteOrder.LITTLE_ENDIAN)
        val value = e(message)
        if (message.hasRemaining()) throw IllegalArgumentException("Message corrupted")
        return value
    }

    /** Writes the type byte and the value. */
    open fun k(stream: r_2, value: Any?) {
        when (value) {
            null -> stream.write(NULL)
            true -> stream.write(TRUE)
            false -> stream.write(FALSE)
            is Int, is Short, is Byte -> { stream.write(INT); writeLittleEndian(stream, (value as Number).toLong(), 4) }
            is Long -> { stream.write(LONG); align(stream, 8); writeLittleEndian(stream, value, 8) }
            is Double, is Float -> {
                stream.write(DOUBLE); align(stream, 8)
                writeLittleEndian(stream, java.lang.Double.doubleToLongBits((value as Number).toDouble()), 8)
            }
            is String -> writeBytes(stream, STRING, value.toByteArray(Charsets.UTF_8))
            is ByteArray -> writeBytes(stream, BYTES, value)
            is IntArray -> {
                stream.write(INTS); writeSize(stream, value.size); align(stream, 4)
                value.forEach { writeLittleEndian(stream, it.toLong(), 4) }
            }
            is LongArray -> {
                stream.write(LONGS); writeSize(stream, value.size); align(stream, 8)
                value.forEach { writeLittleEndian(stream, it, 8) }
            }
            is DoubleArray -> {
                stream.write(DOUBLES); writeSize(stream, value.size); align(stream, 8)
                value.forEach { writeLittleEndian(stream, java.lang.Double.doubleToLongBits(it), 8) }
            }
            is List<*> -> {
                stream.write(LIST); writeSize(stream, value.size)
                value.forEach { k(stream, it) }
            }
            is Map<*, *> -> {
                stream.write(MAP); writeSize(stream, value.size)
                value.forEach { (key, item) -> k(stream, key); k(stream, item) }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    private fun writeBytes(stream: r_2, type: Int, bytes: ByteArray) {
        stream.write(type)
        writeSize(stream, bytes.size)
        stream.write(bytes, 0, bytes.size)
    }

    /** Reads one value: its type byte, then the value. */
    open fun e(buffer: ByteBuffer): Any? {
        if (!buffer.hasRemaining()) throw IllegalArgumentException("Message corrupted")
        return f(buffer.get(), buffer)
    }

    /** Reads the value of the given type. */
    open fun f(type: Byte, buffer: ByteBuffer): Any? = when (type.toInt()) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        INT -> buffer.int
        LONG -> { align(buffer, 8); buffer.long }
        DOUBLE -> { align(buffer, 8); buffer.double }
        STRING -> String(readBytes(buffer), Charsets.UTF_8)
        BYTES -> readBytes(buffer)
        INTS -> { val n = readSize(buffer); align(buffer, 4); IntArray(n) { buffer.int } }
        LONGS -> { val n = readSize(buffer); align(buffer, 8); LongArray(n) { buffer.long } }
        DOUBLES -> { val n = readSize(buffer); align(buffer, 8); DoubleArray(n) { buffer.double } }
        LIST -> { val n = readSize(buffer); ArrayList<Any?>(n).apply { repeat(n) { add(e(buffer)) } } }
        MAP -> { val n = readSize(buffer); HashMap<Any?, Any?>().apply { repeat(n) { put(e(buffer), e(buffer)) } } }
        else -> throw IllegalArgumentException("Message corrupted")
    }

    private fun readBytes(buffer: ByteBuffer): ByteArray = ByteArray(readSize(buffer)).also { buffer.get(it) }
}
