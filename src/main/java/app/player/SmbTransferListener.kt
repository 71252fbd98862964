/*
 * Adds transferred byte counts to the CounterState held as session.target. Bytes are counted
 * only for smbmedia data specs, and only while that builder is enabled and is the registry's
 * active session.
 */
package app.player

import display.DisplayModeHelper
import java.util.concurrent.atomic.AtomicReference
import service.ServiceHolder

internal class SmbTransferListener(
    private val session: DisplayModeHelper,
) : j1.y {
    override fun onTransferInitializing(source: j1.c_2?, dataSpec: j1.k_2, isNetwork: Boolean) = Unit

    override fun onTransferEnd(source: j1.c_2?, dataSpec: j1.k_2) = Unit

    override fun onTransferStart(source: j1.c_2?, dataSpec: j1.k_2, isNetwork: Boolean) = Unit

    override fun onBytesTransferred(
        source: j1.c_2?,
        dataSpec: j1.k_2,
        isNetwork: Boolean,
        bytesTransferred: Int,
    ) {
        // Both casts throw ClassCastException if the session holds objects of other types.
        val holder = session.registry as ServiceHolder
        val parser = session.target as CounterState
        val scheme = dataSpec.uri.scheme
        val bytes = bytesTransferred.toLong()
        // The identity check means that once another object becomes the active session, this
        // builder stops counting.
        if (bytes > 0 && scheme == "smbmedia" && parser.enabled &&
            (holder.activeCounter as AtomicReference<*>).get() === parser
        ) {
            parser.bytesWritten.addAndGet(bytes)
        }
    }
}
