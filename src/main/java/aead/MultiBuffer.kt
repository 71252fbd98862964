/*
 * Holds one integer tag, `kind`, plus a loosely typed `data` slot and an integer `size`. The
 * constructors pick which role an instance plays: an object pool, a growable long or char buffer,
 * a digest-backed keyed hash, a decryption key holder, a variable-length integer reader or a
 * brand/filter description. Each method casts `data` to the type its role needs and treats `size`
 * as a count, length or capacity. Calling a method that does not match the constructor's choice of
 * `data` fails with a ClassCastException. No locking protects the instance; only `recycle`
 * synchronizes, and only on the shared pool.
 */
package aead

import base.Checks
import base.NameFilter
import collect.IntArrayView
import collection.ArrayQueue
import com.google.android.gms.internal.firebase_auth_api.dc_2
import com.google.android.gms.internal.firebase_auth_api.f5_2
import com.google.android.gms.internal.firebase_auth_api.fi_2
import com.google.android.gms.internal.firebase_auth_api.g8_2
import com.google.android.gms.internal.firebase_auth_api.j8_2
import com.google.android.gms.internal.firebase_auth_api.ji_2
import com.google.android.gms.internal.firebase_auth_api.k9_2
import com.google.android.gms.internal.firebase_auth_api.m9_2
import com.google.android.gms.internal.firebase_auth_api.nb_2
import com.google.android.gms.internal.firebase_auth_api.qi_2
import com.google.android.gms.internal.firebase_auth_api.r3_2
import com.google.android.gms.internal.firebase_auth_api.y5_2
import crypto.HashDigest
import digest.ExtendableOutput
import digests.DigestFactory
import extractor.ExtractorComponent
import extractor.InputSource
import keys.KeyBuilder
import media.MediaUtil
import media.ScratchBuffer
import oid.AlgorithmId
import pools.CharArrayPools
import pools.PoolLimits
import text.CodePointRules
import unnamed.Strings
import utils.ByteUtils

import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.util.Arrays

import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class MultiBuffer : ExtractorComponent, k9_2 {
    // Selects which role this instance plays; data and size are interpreted accordingly.
    @JvmField
    val kind: Int

    @JvmField
    var data: Any? = null

    @JvmField
    var size: Int = 0

    constructor(tag: Char, kind: Int) {
        this.kind = kind
    }

    @Throws(GeneralSecurityException::class)
    override fun a(offset: Int, keyBytes: ByteArray, ciphertext: ByteArray): ByteArray? {
        when (kind) {
            3 -> {
                val params = data as y5_2
                if (ciphertext.size < offset) {
                    throw GeneralSecurityException("ciphertext too short")
                }
                val payload = Arrays.copyOfRange(ciphertext, offset, ciphertext.size)
                // The first params.a bytes become the AES key and the next params.b bytes the HMAC
                // key; with a=16 and b=32 the HMAC key is bytes 16..47.
                val aesKey = Arrays.copyOf(keyBytes, params.a)
                val aesKeySize = params.a
                val hmacKey = Arrays.copyOfRange(keyBytes, aesKeySize, params.b + aesKeySize)
                val builder = KeyBuilder(7)
                builder.aesKeyBytes = null
                builder.hmacKeyBytes = null
                builder.idRequirement = null
                builder.parameters = params
                builder.aesKeyBytes = r3_2(qi_2.a(aesKey), 20)
                builder.hmacKeyBytes = r3_2(qi_2.a(hmacKey), 20)
                return ji_2.a(builder.build()).b(payload, f5_2.d)
            }
            else -> {
                if (ciphertext.size < offset) {
                    throw GeneralSecurityException("ciphertext too short")
                }
                val payload = Arrays.copyOfRange(ciphertext, offset, ciphertext.size)
                val keyBuilder = m9_2(13)
                keyBuilder.c = null
                keyBuilder.d = null
                keyBuilder.b = data as j8_2
                keyBuilder.c = r3_2(qi_2.a(keyBytes), 20)
                val key: g8_2 = keyBuilder.d()
                val siv = fi_2((key.w.b as qi_2).b(), key.x)
                val associatedData = arrayOf<ByteArray?>(f5_2.d)
                val length = payload.size
                val prefix = siv.c
                // The payload must hold the output prefix plus a 16-byte tag, even when the
                // encrypted body is empty.
                if (length < prefix.size + 16) {
                    throw GeneralSecurityException("Ciphertext too short.")
                }
                if (!nb_2.b(prefix, payload)) {
                    throw GeneralSecurityException("Decryption failed (OutputPrefix mismatch).")
                }
                val cipher = fi_2.f.get() as Cipher
                val tag = Arrays.copyOfRange(payload, prefix.size, prefix.size + 16)
                // The tag doubles as the CTR IV once these two bits are cleared.
                val iv = tag.clone()
                // Clearing the top bit of bytes 8 and 12 must match what the encrypting side did,
                // or the counter stream will not line up.
                iv[8] = (iv[8].toInt() and 0x7f).toByte()
                iv[12] = (iv[12].toInt() and 0x7f).toByte()
                // Mode 2 is Cipher.DECRYPT_MODE, and the cipher comes from a shared supplier, so
                // init must run before every use.
                cipher.init(2, SecretKeySpec(siv.b, "AES"), IvParameterSpec(iv))
                val start = prefix.size + 16
                val count = payload.size - start
                var plaintext: ByteArray? = cipher.doFinal(payload, start, count)
                var index = 0
                // On that vendor, an empty body can come back as null; turning it into an empty
                // array lets the tag check below still run and accept an empty plaintext.
                if (count == 0 && plaintext == null && "The Android Project" == System.getProperty("java.vendor")) {
                    plaintext = ByteArray(0)
                }
                // The tag input is the associated data followed by the plaintext as the final
                // element.
                val parts: Array<ByteArray?> = Arrays.copyOf(associatedData, 2)
                parts[1] = plaintext
                val partCount = parts.size
                val mac: dc_2 = siv.a
                val computedTag: ByteArray
                if (partCount == 0) {
                    computedTag = mac.j(fi_2.e, 16)
                } else {
                    // The state starts from fi_2.d under mac.j, and each part except the last is
                    // folded in with f5_2.L and f5_2.T.
                    var state = mac.j(fi_2.d, 16)
                    for (i in 0 until parts.size - 1) {
                        var part = parts[i]
                        if (part == null) {
                            part = ByteArray(0)
                        }
                        state = f5_2.L(f5_2.T(state), mac.j(part, 16))
                    }
                    val last = parts[parts.size - 1]!!
                    val block: ByteArray
                    // A final element of at least 16 bytes has the state XORed into its last
                    // state.size bytes, so a 20-byte plaintext changes only bytes 4..19. A shorter
                    // one is padded to 16 bytes with a 0x80 marker byte and combined with
                    // f5_2.T(state).
                    if (last.size >= 16) {
                        if (last.size < state.size) {
                            throw IllegalArgumentException("xorEnd requires a.length >= b.length")
                        }
                        val shift = last.size - state.size
                        block = Arrays.copyOf(last, last.size)
                        while (index < state.size) {
                            block[shift + index] = (block[shift + index].toInt() xor state[index].toInt()).toByte()
                            index++
                        }
                    } else {
                        if (last.size >= 16) {
                            throw IllegalArgumentException("x must be smaller than a block.")
                        }
                        val padded = Arrays.copyOf(last, 16)
                        padded[last.size] = -128
                        block = f5_2.L(padded, f5_2.T(state))
                    }
                    computedTag = mac.j(block, 16)
                }
                // The tag is compared in constant time, and the plaintext is returned only after
                // the recomputed tag matches.
                if (!MessageDigest.isEqual(tag, computedTag)) {
                    throw AEADBadTagException("Integrity check failed.")
                }
                return plaintext
            }
        }
    }

    fun derive(key: ByteArray, address: ByteArray): ByteArray {
        // The key must be exactly `size` bytes, the same length `mac` writes as output.
        if (key.size != size) {
            throw IllegalArgumentException("wrong key length")
        }
        if (address.size != 32) {
            throw IllegalArgumentException("wrong address length")
        }
        // Domain value 3 separates this hash from other calls to `mac` on the same digest.
        return mac(3, key, address)
    }

    @Suppress("UNCHECKED_CAST")
    fun acquire(): Any? {
        val items = data as Array<Any?>
        var last = size
        if (last > 0) {
            last--
            val item = items[last] as Any
            items[last] = null
            size--
            return item
        }
        return null
    }

    fun push(value: Long) {
        val count = size
        val values = data as LongArray
        // When the buffer is full its capacity doubles, so 4 slots grow to 8.
        if (count == values.size) {
            data = Arrays.copyOf(values, count * 2)
        }
        (data as LongArray)[size++] = value
    }

    fun pushAll(other: LongArray) {
        val length = size + other.size
        val values = data as LongArray
        // Capacity grows to whichever is larger, double the old capacity or the exact need. With
        // capacity 4, size 3 and 5 new values, it grows to max(8, 8) = 8.
        if (length > values.size) {
            data = Arrays.copyOf(values, Math.max(values.size * 2, length))
        }
        System.arraycopy(other, 0, data as LongArray, size, other.size)
        size = length
    }

    fun getCodePointFlags(index: Int): Int {
        val text = data as CharSequence
        // A missing neighbour is passed as -1, so index 0 has no code point before it and index ==
        // length has none after it.
        return CodePointRules.between(
            if (index > 0 && index <= text.length) Character.codePointBefore(text, index) else -1,
            if (index < text.length) Character.codePointAt(text, index) else -1
        )
    }

    fun mac(domain: Int, key: ByteArray, input: ByteArray): ByteArray {
        // The digest is fed, in order, the prefix from `size` and `domain`, then the key, then the
        // input. Output is exactly `size` bytes.
        val outLength = size
        val prefix = ByteUtils.toBytes(outLength, domain)
        val digest = data
        (digest as HashDigest).update(prefix, 0, prefix.size)
        digest.update(key, 0, key.size)
        digest.update(input, 0, input.size)
        val out = ByteArray(outLength)
        if (digest is ExtendableOutput) {
            digest.finish(out, 0, outLength)
            return out
        }
        // A fixed-size digest with a longer natural output is finished into a full-size buffer and
        // its first `size` bytes are kept.
        if (outLength < digest.outputSize()) {
            val full = ByteArray(digest.outputSize())
            digest.finish(full, 0)
            System.arraycopy(full, 0, out, 0, outLength)
            return out
        }
        digest.finish(out, 0)
        return out
    }

    fun ensureCapacity(oldSize: Int, additional: Int) {
        val newSize = additional + oldSize
        val chars = data as CharArray
        // The buffer grows even when the new length would exactly fill it. The new capacity is the
        // larger of double the old size and the new size: oldSize 10 plus 3 more in a 12-slot
        // array gives 20.
        if (chars.size <= newSize) {
            val doubled = oldSize * 2
            data = Arrays.copyOf(chars, if (newSize < doubled) doubled else newSize)
        }
    }

    fun getLong(index: Int): Long {
        // Only the first `size` slots are valid, even if the backing array is longer.
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException(Strings.concat(index, "Invalid index ", ", size is ").append(size).toString())
        }
        return (data as LongArray)[index]
    }

    // Reads a variable-length integer whose leading zero bits give the number of extra bytes.
    fun readVarint(input: InputSource): Long {
        val scratch = data as ScratchBuffer
        val bytes = scratch.data
        var i = 0
        input.readBytes(bytes, 0, 1, false)
        val first = scratch.data[0].toInt() and 0xff
        // A zero first byte has no marker bit, so Long.MIN_VALUE is returned as a sentinel and no
        // further bytes are read.
        if (first == 0) {
            return Long.MIN_VALUE
        }
        var mask = 128
        var length = 0
        // Each leading zero bit adds one extra byte. For bytes 0x41 0x23, the marker is found at
        // mask 64, so length is 1 and the value is 0x01 then 0x123 = 291.
        while ((first and mask) == 0) {
            mask = mask shr 1
            length++
        }
        var value = (first and mask.inv()).toLong()
        input.readBytes(scratch.data, 1, length, false)
        while (i < length) {
            val buffer = scratch.data
            i++
            value = (buffer[i].toLong() and 0xff) + (value shl 8)
        }
        // `size` keeps a running total of bytes consumed across calls, 2 in the example above.
        size = length + 1 + size
        return value
    }

    @Suppress("UNCHECKED_CAST")
    fun recycle() {
        val pool = CharArrayPools.pool
        val chars = data as CharArray
        synchronized(pool) {
            val total = pool.a
            // The array is kept only if the pool's running char total in pool.a stays below the
            // limit; otherwise it is left for garbage collection.
            if (chars.size + total < PoolLimits.maxChars) {
                pool.a = total + chars.size
                (pool.b as ArrayQueue<CharArray>).addLast(chars)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun release(instance: Any) {
        val items = data as Array<Any?>
        val count = size
        // Releasing the same object twice throws; the check compares by identity, not equals.
        for (i in 0 until count) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        var next = size
        // When the pool is full the instance is silently not stored.
        if (next < items.size) {
            items[next] = instance
            next++
            size = next
        }
    }

    fun getCodePointInfo(index: Int): Int {
        if (index < size) {
            val codePoint = Character.codePointAt(data as CharSequence, index)
            // The char count (1 or 2) sits in the low 3 bits and the code point above them, so 'A'
            // gives 65 shl 3 or 1 = 521. Past `size`, -8 decodes as count 0 with code point -1.
            return Character.charCount(codePoint) or (codePoint shl 3)
        }
        return -8
    }

    fun append(text: String) {
        val length = text.length
        if (length == 0) {
            return
        }
        // Growth must happen before the copy, because `ensureCapacity` may replace `data` with a
        // larger array.
        ensureCapacity(size, length)
        val chars = data as CharArray
        val offset = size
        text.toCharArray(chars, offset, 0, text.length)
        size += length
    }

    override fun toString(): String {
        when (kind) {
            0 -> {
                val brands = data as IntArrayView
                val list = ArrayList<Any?>(brands.count)
                var i = 0
                while (true) {
                    val count = brands.count
                    if (i >= count) {
                        // The brand list is built one entry at a time and returned once every
                        // compatible brand is formatted; the major brand is stored in `size`.
                        return "UnsupportedBrands{major=" + MediaUtil.formatBrand(size) + ", compatible=" + list + "}"
                    }
                    Checks.checkElementIndex(i, count)
                    list.add(MediaUtil.formatBrand(brands.values[i]))
                    i++
                }
            }
            9 -> return "ExistenceFilter{count=" + size + ", unchangedNames=" + (data as NameFilter) + "}"
            // Only the first `size` chars are written; the rest of the array is spare capacity.
            14 -> return String(data as CharArray, 0, size)
            else -> return super.toString()
        }
    }

    override fun zza(): Int {
        when (kind) {
            // For kind 3 this is the AES and HMAC key lengths added together; for kind 4 it is
            // params.a.
            3 -> return size
            else -> return size
        }
    }

    constructor(size: Int, data: Any?, kind: Int) {
        this.kind = kind
        this.size = size
        this.data = data
    }

    constructor(data: Any?, size: Int, kind: Int) {
        this.kind = kind
        this.data = data
        this.size = size
    }

    constructor(algorithm: AlgorithmId?, outputSize: Int) {
        this.kind = 11
        if (algorithm == null) {
            throw NullPointerException("digest == null")
        }
        this.data = DigestFactory.create(algorithm)
        this.size = outputSize
    }

    constructor(params: y5_2) {
        this.kind = 3
        this.data = params
        // The combined key length is stored so that `zza` reports how many bytes `a` expects in
        // `keyBytes`.
        this.size = params.a + params.b
    }

    constructor(params: j8_2) {
        this.kind = 4
        this.data = params
        this.size = params.a
    }

    constructor(kind: Int, tag: Byte) {
        this.kind = kind
        when (kind) {
            // Kind 15 gets an 8-byte scratch buffer, enough for a 1-byte header plus up to 7 extra
            // bytes in `readVarint`.
            15 -> {
                data = ScratchBuffer(8)
            }
            else -> {
                data = ArrayList<Any?>()
                size = 128
            }
        }
    }

    constructor(compatibleBrands: IntArray?, majorBrand: Int) {
        this.kind = 0
        this.size = majorBrand
        val brands: IntArrayView
        if (compatibleBrands != null) {
            // A copy of the array is stored, so later changes by the caller do not reach this
            // object; null and empty both use the shared empty view.
            brands = if (compatibleBrands.size == 0) IntArrayView.EMPTY else IntArrayView(Arrays.copyOf(compatibleBrands, compatibleBrands.size))
        } else {
            brands = IntArrayView.EMPTY
        }
        this.data = brands
    }

    constructor(capacity: Int, kind: Int) {
        this.kind = kind
        when (kind) {
            8 -> {
                data = LongArray(capacity)
            }
            else -> {
                // Pool kinds need at least one slot. Kind 8 skips this check and uses `capacity`
                // as the starting length of the long buffer.
                if (capacity <= 0) {
                    throw IllegalArgumentException("The max pool size must be > 0")
                }
                data = arrayOfNulls<Any>(capacity)
            }
        }
    }

    constructor(first: Boolean, second: Boolean, third: Boolean) {
        this.kind = 12
        // `size` becomes 1 if any flag is set and 0 only when all three are false.
        this.size = if (!first && !second && !third) 0 else 1
    }
}
