/*
 * Checks the hex decoder, how fixed-size key encodings are split into parts, and that keys refuse
 * encodings of the wrong length for their parameter set.
 */
package crypto

import crypto.codec.AesParameterSet
import crypto.codec.HexCodec
import crypto.codec.PrivateKeyImpl
import crypto.codec.PublicKeyImpl
import crypto.keys.ParameterSet
import crypto.keys.PrivateKey2
import crypto.keys.PublicKey2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CryptoEncodingTest {
    @Test
    fun hexDecodesBothCasesAndRefusesBadInput() {
        // Upper and lower case decode alike; an odd-length string and non-hex characters both
        // raise IOException.
        assertArrayEquals(byteArrayOf(0x0a, 0xff.toByte(), 0x10), HexCodec().decodeHex(6, "0AfF10"))
        assertThrows(java.io.IOException::class.java) { HexCodec().decodeHex(3, "abc") }
        assertThrows(java.io.IOException::class.java) { HexCodec().decodeHex(2, "zz") }
    }

    @Test
    fun keyEncodingsSplitByPartLength() {
        // Each byte equals its index, so every slice shows the offsets a part was taken from.
        val encoding = ByteArray(64) { it.toByte() }
        val key = PrivateKeyImpl(AesParameterSet.key16Rounds4A, encoding)
        // For key16Rounds4A, hexChars takes bytes 0..15, decodeTable 16..31 and
        // secretVector.second 48..63; for key32Rounds5C, publicVector.second is 32..63.
        assertArrayEquals(encoding.copyOfRange(0, 16), key.privateParts.hexChars)
        assertArrayEquals(encoding.copyOfRange(16, 32), key.privateParts.decodeTable)
        assertArrayEquals(encoding.copyOfRange(48, 64), key.secretVector.second)
        val publicKey = PublicKeyImpl(AesParameterSet.key32Rounds5C, encoding)
        assertArrayEquals(encoding.copyOfRange(32, 64), publicKey.publicVector.second)
        assertThrows(IllegalArgumentException::class.java) { PrivateKeyImpl(AesParameterSet.key24Rounds4B, encoding) }
        assertThrows(IllegalArgumentException::class.java) { PublicKeyImpl(AesParameterSet.key16Rounds5D, encoding) }
    }

    @Test
    fun parameterSetsCheckKeyLengths() {
        // params509 takes a 699-byte public and a 935-byte private key; one byte short, 934, is
        // rejected, as are 699 bytes under params701.
        assertArrayEquals(ByteArray(699), PublicKey2(ParameterSet.params509, ByteArray(699)).keyBytes)
        PrivateKey2(ParameterSet.params509, ByteArray(935))
        assertThrows(IllegalArgumentException::class.java) { PublicKey2(ParameterSet.params701, ByteArray(699)) }
        assertThrows(IllegalArgumentException::class.java) { PrivateKey2(ParameterSet.params509, ByteArray(934)) }
    }
}
