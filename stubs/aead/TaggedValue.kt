/*
 * Stand-in for Tink's holder of secret key material: a value kept under a kind (11: key bytes);
 * also aead.SecretBytes and firebase_auth_api.r3_2 (b the value).
 */
package aead

data class TaggedValue(val value: Any?, val kind: Int) {
    /** The value under its other name (aead.SecretBytes). */
    val bytes get() = value
    val b get() = value
}
