/*
 * Stand-in for Tink's XChaCha20-Poly1305 variant mapping, which is the same mapping as AES-SIV's.
 */
package app.registry

typealias XChaCha20Poly1305VariantMapping = daead.VariantMapping
