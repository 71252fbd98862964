/*
 * A player data source that resolves an smbmedia URI to an open file through the registry, wraps
 * it in an SmbFileReader and reports the reader's length from open.
 */
package smb

import android.net.Uri
import androidx.media3.datasource.DataSourceException
import mediapath.toSmbPlaybackPath
import resource.Blob
import java.io.IOException

class SmbDataSource(val sessions: SmbSessionRegistry) : j1.c_2(true) {
    var uri: Uri? = null
    var reader: SmbFileReader? = null
    var opened = false

    /**
     * Any reader left from an earlier open is closed first, so the same instance can be opened
     * again.
     */
    override fun c(dataSpec: j1.k_2): Long {
        val source = dataSpec.uri
        transferInitializing(dataSpec)
        runCatching { reader?.close() } // close any reader left from a previous open
        reader = null
        var file: dc.g_2? = null
        try {
            val (sessionId, path) = source.toSmbPlaybackPath()
            file = sessions.openFile(sessionId, path)
            // If this constructor throws, for example for a start position past the end, reader is
            // still null and the catch closes the file directly.
            val current = SmbFileReader(Blob(file), dataSpec.position, dataSpec.length, ::bytesTransferred)
            uri = source; reader = current; opened = true; transferStarted(dataSpec)
            return current.length
        } catch (error: Throwable) {
            // Once a reader owns the file, closing the reader closes the file.
            if (reader == null) runCatching { file?.close() }
            runCatching { reader?.close() }
            reader = null
            // DataSourceException errors are rethrown as they are, and anything else goes through r5.e_2.R.
            throw if (error is DataSourceException) error
            else r5.e_2.R(error)
        }
    }

    override fun r(): Uri? = uri

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // A zero-length read returns 0 even when nothing is open.
        if (length == 0) return 0
        val current = reader ?: throw IOException("session_closed")
        return try {
            current.read(buffer, offset, length)
        } catch (error: Throwable) {
            throw r5.e_2.R(error)
        }
    }

    override fun close() {
        runCatching { reader?.close() }; reader = null
        // transferEnded() runs only when an earlier open got as far as setting opened, and only once per open.
        if (opened) { opened = false; transferEnded() }
        uri = null
    }
}
