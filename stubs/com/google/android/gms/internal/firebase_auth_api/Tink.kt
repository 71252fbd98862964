/*
 * Stand-in for Tink's pieces under Firebase Auth's shortened names, handing on to the served Tink:
 * k9_2 a DEM (a decrypts, zza the key length), y5_2 AES-CTR-HMAC parameters (a AES, b HMAC key
 * length), ji_2 its AEAD (b decrypts), dc_2 the AES-CMAC PRF (j), f5_2 block helpers (L xor, T
 * doubling, d no data), nb_2 the prefix check; the others are names of the AES-SIV pieces.
 */
package com.google.android.gms.internal.firebase_auth_api

import com.google.crypto.tink.Aead
import com.google.crypto.tink.aead.AesCtrHmacAeadKey
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters
import com.google.crypto.tink.internal.Util
import com.google.crypto.tink.mac.internal.AesUtil
import com.google.crypto.tink.prf.Prf
import com.google.crypto.tink.subtle.Bytes
import com.google.crypto.tink.subtle.EncryptThenAuthenticate

typealias fi_2 = subtle.AesSivCipher
typealias g8_2 = aessiv.AesSivKeyHolder
typealias j8_2 = aessiv.AesSivParameters
typealias m9_2 = assembly.KeyAssembler
typealias qi_2 = secrets.SecretBytes
typealias r3_2 = aead.TaggedValue

interface k9_2 {
    fun a(offset: Int, keyBytes: ByteArray, ciphertext: ByteArray): ByteArray?
    fun zza(): Int
}

class y5_2(@JvmField val parameters: AesCtrHmacAeadParameters) {
    @JvmField val a = parameters.aesKeySizeBytes
    @JvmField val b = parameters.hmacKeySizeBytes
}

class ji_2(private val aead: Aead) {
    fun b(ciphertext: ByteArray, associatedData: ByteArray): ByteArray = aead.decrypt(ciphertext, associatedData)

    companion object {
        @JvmStatic
        fun a(key: AesCtrHmacAeadKey) = ji_2(EncryptThenAuthenticate.create(key))
    }
}

class dc_2(private val prf: Prf) {
    fun j(input: ByteArray, outputLength: Int): ByteArray = prf.compute(input, outputLength)
}

object f5_2 {
    @JvmField val d = ByteArray(0)
    @JvmStatic fun L(a: ByteArray, b: ByteArray): ByteArray = Bytes.xor(a, b)
    @JvmStatic fun T(block: ByteArray): ByteArray = AesUtil.dbl(block)
}

object nb_2 {
    @JvmStatic fun b(prefix: ByteArray, data: ByteArray) = Util.isPrefix(prefix, data)
}
