/*
 * Stand-in for Tink's holder of secret key material: a value kept under a kind (11: key bytes).
 */
package aead

data class TaggedValue(val value: Any?, val kind: Int)
