/*
 * Stand-in for the media library's PlaybackStateCompat: a state, b position, c buffered position,
 * d speed, e actions, f error code, v error message, w update time, x custom actions, y active
 * queue item, z extras, A the framework PlaybackState once built.
 */
package android.support.v4.media.session

import android.media.session.PlaybackState
import android.os.Bundle

class PlaybackStateCompat(
    @JvmField val a: Int,
    @JvmField val b: Long,
    @JvmField val c: Long,
    @JvmField val d: Float,
    @JvmField val e: Long,
    @JvmField val f: Int,
    @JvmField val v: CharSequence?,
    @JvmField val w: Long,
    @JvmField val x: List<Any?>,
    @JvmField val y: Long,
    @JvmField val z: Bundle?,
) {
    @JvmField
    var A: PlaybackState? = null

    /** a the action, b its name, c the icon resource, d extras. */
    class CustomAction(@JvmField val a: String, @JvmField val b: CharSequence, @JvmField val c: Int, @JvmField val d: Bundle?)
}
