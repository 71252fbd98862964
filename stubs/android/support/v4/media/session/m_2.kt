/*
 * Stand-in for the media library's MediaSessionCompat implementation over Android's MediaSession
 * (a): b its token (a the session token, cleared on release) and getCurrentControllerInfo() the
 * current controller, setCallback sets the callback, d locks e, the compat controllers' callbacks,
 * f and g the last state and metadata.
 */
package android.support.v4.media.session

import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Handler
import android.os.RemoteCallbackList
import android.support.v4.media.MediaMetadataCompat
import java.util.concurrent.atomic.AtomicReference

class m_2(@JvmField val a: MediaSession) {
    class Token(@JvmField val a: AtomicReference<Any?>)

    class ControllerInfo(val impl: MediaSessionManager.RemoteUserInfo)

    @JvmField
    val b = Token(AtomicReference(a.sessionToken))

    @JvmField
    val d = Any()

    @JvmField
    val e = RemoteCallbackList<IMediaControllerCallback>()

    @JvmField
    var f: PlaybackStateCompat? = null

    @JvmField
    var g: MediaMetadataCompat? = null

    fun setCallback(callback: MediaSession.Callback?, handler: Handler?) = a.setCallback(callback, handler)

    /** The controller whose command is being handled; null outside a callback. */
    fun getCurrentControllerInfo(): ControllerInfo? = runCatching { ControllerInfo(a.currentControllerInfo) }.getOrNull()
}
