/*
 * The Dilithium parameters that the polynomial (VlcPlayerHandler of kind 0) and the polynomial
 * vector (aead.TaggedHolder of kind 27, as MatrixParams) read: the coefficient bound eta, the
 * vector's length, and the symmetric helper whose value is the SHAKE-256 digest that samples
 * coefficients.
 */
package vlcplayer

import r2.IdValuePair
import tg.ExtendableDigest

typealias MatrixParams = DilithiumEngine

class DilithiumEngine(@JvmField val eta: Int, @JvmField val dimension: Int) {
    @JvmField
    val symmetric = IdValuePair(0, false).apply { value = ExtendableDigest(256) }
}
