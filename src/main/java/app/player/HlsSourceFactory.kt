/*
 * Chooses a media source factory for each item from the number that routingPredicate returns, and
 * keeps both factories on the same policy.
 */
package app.player

import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

/**
 * Routes each media item between the default factory and the HLS factory,
 * depending on the content type computed by [routingPredicate].
 */
class HlsSourceFactory(
    val fallbackFactory: DefaultMediaSourceFactory,
    val hlsFactory: HlsMediaSource.Factory,
) : y1.c0_2 {
    /**
     * The predicate must return a Number, or the cast in c throws ClassCastException.
     */
    val routingPredicate: (e1.g0_2) -> Any? = MultiFunction(1)

    // Content type 2 is HLS.
    override fun c(mediaItem: e1.g0_2): y1.a_2 =
        if ((routingPredicate(mediaItem) as Number).toInt() == 2) {
            hlsFactory.c(mediaItem)
        } else {
            // !! turns a null from fallbackFactory into a NullPointerException.
            fallbackFactory.c(mediaItem)!!
        }

    override fun e(policy: l9.e_2): y1.c0_2 {
        fallbackFactory.g(policy)
        hlsFactory.j = policy
        return this
    }
}
