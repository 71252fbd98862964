/*
 * Routes each open by URI scheme. smbmedia goes to a new SmbDataSource on the shared registry, and
 * any other scheme goes to the source returned by session.o(). Listeners are remembered and
 * attached to every new delegate.
 */
package smb

import android.net.Uri
import android.support.v4.media.session.s_2
import java.io.IOException

class SessionDataSource(
    val session: s_2,
    val sessions: SmbSessionRegistry,
) : j1.h {
    val listeners = mutableListOf<j1.y>()
    var delegate: j1.h? = null

    override fun n(transferListener: j1.y) {
        listeners += transferListener
        delegate?.n(transferListener)
    }

    override fun c(dataSpec: j1.k_2): Long {
        // Closes the previous delegate before choosing a new one.
        close()
        val source = dataSpec.uri
        return when (source.scheme) {
            "smbmedia" -> SmbDataSource(sessions)
            else -> session.o()
        }.also { dataSource ->
            listeners.forEach(dataSource::n)
            delegate = dataSource
        }.c(dataSpec)
    }

    override fun r(): Uri? = delegate?.r()
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        (delegate ?: throw IOException("session_closed")).read(buffer, offset, length)

    override fun close() {
        // The finally block clears delegate even when closing it throws.
        try { delegate?.close() } finally { delegate = null }
    }
}
