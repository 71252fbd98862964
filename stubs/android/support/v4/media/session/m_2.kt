/*
 * Stand-in for the media library's MediaSessionCompat implementation over Android's MediaSession
 * (mSessionFwk): b its token (a the session token, cleared on release) and
 * getCurrentControllerInfo() the current controller, setCallback sets the callback, mLock locks
 * mExtraControllerCallbacks, the compat controllers' callbacks, mPlaybackState and mMetadata the
 * last state and metadata.
 */
package android.support.v4.media.session

import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Handler
import android.os.RemoteCallbackList
import android.support.v4.media.MediaMetadataCompat
import java.util.concurrent.atomic.AtomicReference

class m_2(@JvmField val mSessionFwk: MediaSession) {
    class Token(@JvmField val a: AtomicReference<Any?>)

    class ControllerInfo(val impl: MediaSessionManager.RemoteUserInfo)

    @JvmField
    val b = Token(AtomicReference(mSessionFwk.sessionToken))

    @JvmField
    val mLock = Any()

    @JvmField
    val mExtraControllerCallbacks = RemoteCallbackList<IMediaControllerCallback>()

    @JvmField
    var mPlaybackState: PlaybackStateCompat? = null

    @JvmField
    var mMetadata: MediaMetadataCompat? = null

    fun setCallback(callback: MediaSession.Callback?, handler: Handler?) = mSessionFwk.setCallback(callback, handler)

    /** The controller whose command is being handled; null outside a callback. */
    fun getCurrentControllerInfo(): ControllerInfo? = runCatching { ControllerInfo(mSessionFwk.currentControllerInfo) }.getOrNull()
}
