/*
 * Stand-in for Tink's AES-GCM-SIV cipher holder: one JCE cipher per thread, null where no provider
 * offers AES/GCM-SIV.
 */
package aesgcmsiv

import java.security.GeneralSecurityException
import javax.crypto.Cipher

object AesGcmSivCipherHolder {
    val localCipher: ThreadLocal<Cipher?> = ThreadLocal.withInitial {
        try {
            Cipher.getInstance("AES/GCM-SIV/NoPadding")
        } catch (e: GeneralSecurityException) {
            null
        }
    }
}
