/*
 * Checks MultiBuffer in the roles its constructors give it against independent references: an
 * object pool, growable long and char buffers, a domain-prefixed keyed hash and derivation
 * compared with JCA and Bouncy Castle digests, decryption holders compared with Tink's
 * AES-CTR-HMAC and AES-SIV ciphers, and a varint reader over a stream. Each test builds its own
 * MultiBuffer, so no state is shared and the tests can run in any order.
 */
package aead

import com.google.android.gms.internal.firebase_auth_api.j8_2
import com.google.android.gms.internal.firebase_auth_api.y5_2
import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.aead.AesCtrHmacAeadKey
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters
import com.google.crypto.tink.subtle.AesSiv
import com.google.crypto.tink.subtle.EncryptThenAuthenticate
import com.google.crypto.tink.util.SecretBytes
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers
import org.bouncycastle.crypto.digests.SHAKEDigest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayInputStream
import java.security.GeneralSecurityException
import java.security.MessageDigest

class MultiBufferTest {
    /**
     * Makes n bytes counting up from from, each wrapped to a byte: bytes(3, 100) is 100, 101, 102.
     * Keys and inputs are therefore distinct from each other and the same on every run.
     */
    private fun bytes(n: Int, from: Int = 0) = ByteArray(n) { (from + it).toByte() }

    @Test
    fun poolGivesBackReleasedObjectsAndRefusesOneReleasedTwice() {
        // Released objects come back last in, first out, and a second release of one still held
        // throws. With a and b already held, c is not kept, so acquire gives b, then a, then null.
        val pool = MultiBuffer(2, 1)
        val (a, b, c) = listOf(Any(), Any(), Any())
        assertNull(pool.acquire())
        pool.release(a)
        pool.release(b)
        assertThrows(IllegalStateException::class.java) { pool.release(a) }
        pool.release(c) // full: not kept
        assertSame(b, pool.acquire())
        assertSame(a, pool.acquire())
        assertNull(pool.acquire())
    }

    @Test
    fun longAndCharBuffersGrowAndKeepTheirContents() {
        // Three pushes and a pushAll of three must land as 1 through 6 in order. Reading index 6
        // of six values fails with a message naming both the index and the size.
        val longs = MultiBuffer(2, 8)
        (1L..3L).forEach { longs.push(it) }
        longs.pushAll(longArrayOf(4, 5, 6))
        assertEquals((1L..6L).toList(), (0 until 6).map { longs.getLong(it) })
        assertEquals("Invalid index 6, size is 6", assertThrows(IndexOutOfBoundsException::class.java) { longs.getLong(6) }.message)

        // The char buffer starts on a four-char array, so the eight appended chars make it grow,
        // and the first three must survive the growth.
        val chars = MultiBuffer(0, CharArray(4), 14)
        chars.append("abc")
        chars.append("defgh")
        assertEquals("abcdefgh", chars.toString())
    }

    @Test
    fun keyedHashAndDerivationGiveTheDigestOfTheirInputs() {
        val key = bytes(32, 1)
        val input = bytes(32, 50)
        // A 32-byte block of zeros with the domain number in its last byte. The reference digest
        // takes that block first, then the key, then the input.
        fun prefix(domain: Int) = ByteArray(32).also { it[31] = domain.toByte() }
        // A JCA digest of the parts in order, cut to 32 bytes, so that SHA-512's 64-byte output
        // compares with a 32-byte result.
        fun jca(name: String, vararg parts: ByteArray) = MessageDigest.getInstance(name).run { parts.forEach { update(it) }; digest() }.copyOf(32)
        // SHAKE-256 over the parts, squeezed to exactly 32 bytes.
        fun shake(vararg parts: ByteArray) = SHAKEDigest(256).run { parts.forEach { update(it, 0, it.size) }; ByteArray(32).also { doFinal(it, 0, 32) } }

        val sha256 = MultiBuffer(NISTObjectIdentifiers.id_sha256, 32)
        // mac is given domain 1 explicitly, while derive supplies domain 3 itself. Both must equal
        // the reference digests byte for byte.
        assertArrayEquals(jca("SHA-256", prefix(1), key, input), sha256.mac(1, key, input))
        assertArrayEquals(jca("SHA-256", prefix(3), key, input), sha256.derive(key, input))
        assertArrayEquals(jca("SHA-512", prefix(3), key, input), MultiBuffer(NISTObjectIdentifiers.id_sha512, 32).derive(key, input))
        assertArrayEquals(shake(prefix(3), key, input), MultiBuffer(NISTObjectIdentifiers.id_shake256, 32).derive(key, input))
        // A 16-byte key or a 31-byte input is refused rather than hashed.
        assertThrows(IllegalArgumentException::class.java) { sha256.derive(bytes(16), input) }
        assertThrows(IllegalArgumentException::class.java) { sha256.derive(key, bytes(31)) }
    }

    @Test
    fun decryptionKeyHoldersDecryptWhatTheirCipherEncryptedAndRefuseTamperedInput() {
        val header = bytes(3, 100)
        // These Tink parameters fix the reference cipher: a 16-byte AES key, a 32-byte HMAC-SHA256
        // key, a 16-byte IV and tag, and no output prefix.
        val params = AesCtrHmacAeadParameters.builder().setAesKeySizeBytes(16).setHmacKeySizeBytes(32).setTagSizeBytes(16)
            .setIvSizeBytes(16).setHashType(AesCtrHmacAeadParameters.HashType.SHA256)
            .setVariant(AesCtrHmacAeadParameters.Variant.NO_PREFIX).build()
        val ctrKey = bytes(48, 7)
        // The 48-byte ctrKey is split for Tink: its first 16 bytes are the AES key and the
        // remaining 32 the HMAC key. The holder, by contrast, receives all 48 bytes.
        val etm = EncryptThenAuthenticate.create(AesCtrHmacAeadKey.builder().setParameters(params)
            .setAesKeyBytes(SecretBytes.copyFrom(ctrKey.copyOf(16), InsecureSecretKeyAccess.get()))
            .setHmacKeyBytes(SecretBytes.copyFrom(ctrKey.copyOfRange(16, 48), InsecureSecretKeyAccess.get())).build())
        val sivKey = bytes(64, 9)
        val siv = AesSiv(sivKey)
        val aesHmac = MultiBuffer(y5_2(params))
        val aesSiv = MultiBuffer(j8_2(64, primitives.Parameters.Variant.NO_PREFIX))
        // 48 is the AES and HMAC key sizes together, 16 plus 32, the same length as ctrKey.
        assertEquals(48, aesHmac.zza())

        // A 2-byte and a 33-byte plaintext: one fits within a single AES block, the other spans
        // several.
        for (text in listOf("hi", "a plaintext longer than one block")) {
            val plain = text.toByteArray()
            // Both references seal with empty associated data, and each holder is given the same
            // key its reference used.
            for ((holder, key, sealed) in listOf(
                Triple(aesHmac, ctrKey, etm.encrypt(plain, ByteArray(0))),
                Triple(aesSiv, sivKey, siv.encryptDeterministically(plain, ByteArray(0))),
            )) {
                // The holder receives a three-byte header in front of the sealed bytes and is
                // expected to return the plaintext.
                assertArrayEquals(plain, holder.a(3, key, header + sealed))
                val tampered = header + sealed
                // Adding one to the last byte of the sealed data must make decryption throw rather
                // than return altered text.
                tampered[tampered.size - 1] = (tampered.last() + 1).toByte()
                assertThrows(GeneralSecurityException::class.java) { holder.a(3, key, tampered) }
            }
        }
        // After the header only 15 bytes remain, one fewer than AES-SIV's 16-byte synthetic IV, so
        // the input must be refused.
        assertThrows(GeneralSecurityException::class.java) { aesSiv.a(3, sivKey, header + ByteArray(15)) }
    }

    @Test
    fun varintReaderReadsOneToEightByteLengths() {
        // Twelve bytes in all, read in sequence by the calls below.
        val data = byteArrayOf(0x81.toByte(), 0x41, 0x23, 0x01, 0x7f, -1, -1, -1, -1, -1, 0x10, 0)
        val stream = ByteArrayInputStream(data)
        // Reads straight from the ByteArrayInputStream, so each readVarint continues where the
        // previous one stopped.
        val input = g2.o { buffer, offset, length -> stream.read(buffer, offset, length) }
        val reader = MultiBuffer(15, 0.toByte())
        assertEquals(1L, reader.readVarint(input))
        assertEquals(0x123L, reader.readVarint(input))
        assertEquals(0x7fffffffffff10L, reader.readVarint(input))
        assertEquals(11, reader.size)
        // The fourth read is expected to return Long.MIN_VALUE rather than throw.
        assertEquals(Long.MIN_VALUE, reader.readVarint(input))
    }
}
