/*
 * Extractor output wrapper: kind 3 hands every track request on to the wrapped output, so a
 * subclass can intercept q.
 */
package app.extract

open class TrackProvider(val output: Any, val kind: Int) : g2.p_2 {
    override fun q(id: Int, type: Int): g2.i0_2 = (output as g2.p_2).q(id, type)
}
