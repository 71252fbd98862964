/*
 * Wraps another extractor so that its video track outputs pass through TrackOutputFilter. a hands
 * the delegate a mode 0 TrackOutputProvider that stores its filters in trackOutputs, and c resets
 * those filters' trackers before forwarding. Every other call goes straight to the delegate.
 */
package app.player

// wrap strategy: WRAP for video only, cache outputs per track id.
class TrackCachingExtractor(val delegate: g2.n_2) : g2.n_2 {
    val trackOutputs = LinkedHashMap<Int, TrackOutputFilter>()

    override fun a(output: g2.p_2) {
        // Filters from an earlier output are dropped so that getOrPut builds new ones around the
        // new output instead of returning wrappers of the old one.
        trackOutputs.clear()
        delegate.a(TrackOutputProvider(output, this, 0))
    }

    override fun e(input: g2.o, seekPosition: b9.u_2): Int = delegate.e(input, seekPosition)
    override fun c(position: Long, timeUs: Long) {
        // Reset our NAL trackers in-place (they are reused across seeks).
        for (out in trackOutputs.values) {
            // These six resets mirror the ones in TrackOutputFilter.d and must be kept in step
            // with them.
            val tracker = out.sampleTracker
            tracker.nalUnits.clear()
            tracker.bytesConsumed = 0L
            tracker.zeroByteCount = 0
            tracker.pendingStartPosition = null
            tracker.pendingFlags = 0
            tracker.lastStartPosition = -1L
        }
        delegate.c(position, timeUs)
    }
    override fun release() = delegate.release()
    override fun d() = delegate.d()
    override fun b(): g2.n_2 = delegate.b()
    override fun f(input: g2.o): Boolean = delegate.f(input)
}
