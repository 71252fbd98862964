/*
 * Stand-in for Tink's holder of secret key material: a value kept under a kind (11: key bytes);
 * also aead.SecretBytes.
 */
package aead

data class TaggedValue(val value: Any?, val kind: Int) {
    /** The value under its other name (aead.SecretBytes). */
    val bytes get() = value
}
