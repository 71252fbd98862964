/*
 * Stand-in for Tink's Parameters base, with the output variant that AES-SIV and
 * XChaCha20-Poly1305 share: TINK and CRUNCHY keys carry an id, NO_PREFIX keys none.
 */
package primitives

interface Parameters {
    enum class Variant { TINK, CRUNCHY, NO_PREFIX }
}
