/*
 * Stand-in for the media library's controller callback interface: onPlaybackStateChanged is told
 * of a new playback state.
 */
package android.support.v4.media.session

import android.os.IInterface

interface IMediaControllerCallback : IInterface {
    fun onPlaybackStateChanged(state: PlaybackStateCompat)
}
