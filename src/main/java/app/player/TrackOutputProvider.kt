/*
 * Supplies track outputs to an extractor: each q call goes to the wrapped output, and for video
 * tracks the result is wrapped in a TrackOutputFilter that is built once per track id and then
 * reused. mode decides what cacheOwner must be, so a wrong pairing fails with ClassCastException
 * on the first video track.
 */
package app.player

import app.extract.TrackProvider
import com.google.android.gms.internal.firebase_auth_api.eb_2

// Video tracks (type 2) are wrapped in a TrackOutputFilter, one wrapper per track id:
//  mode 0: cached in the owning TrackCachingExtractor, filter created with transportStream=false
//  other:  cached in the eb_2 map, filter created with transportStream=true
class TrackOutputProvider(
    output: g2.p_2,
    val cacheOwner: Any,
    val mode: Int,
) : TrackProvider(output, 3) {

    override fun q(track: Int, type: Int): g2.i0_2 {
        when (mode) {
            0 -> {
                val extractorOutput = output as g2.p_2
                // 2 = video track type
                if (type != 2) {
                    return extractorOutput.q(track, type)
                }
                val extractor = cacheOwner as TrackCachingExtractor
                // getOrPut returns the existing filter for a repeated q on the same track, so its
                // tracker state is kept. TrackCachingExtractor clears this map when it is handed a
                // new output.
                return extractor.trackOutputs.getOrPut(track) {
                    TrackOutputFilter(extractorOutput.q(track, type), false)
                }
            }
            else -> {
                val extractorOutput = output as g2.p_2
                // 2 = video track type
                if (type != 2) {
                    return extractorOutput.q(track, type)
                }
                val outputs = (cacheOwner as eb_2).c as LinkedHashMap<Int, Any>
                return outputs.getOrPut(track) {
                    TrackOutputFilter(extractorOutput.q(track, type), true)
                } as g2.i0_2
            }
        }
    }
}
