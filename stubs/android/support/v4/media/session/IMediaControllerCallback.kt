/*
 * Stand-in for the media library's controller callback interface: g is told of a new playback
 * state.
 */
package android.support.v4.media.session

import android.os.IInterface

interface b_2 : IInterface {
    fun g(state: PlaybackStateCompat)
}
