/*
 * Reads a byte range of an open SMB file through a 64 KiB buffer. The constructor fixes how many
 * bytes may be read. Each read refills the buffer with one SMB read whenever position leaves the
 * buffered window, and reports each refill to progressListener. Closing the reader closes the
 * wrapped file.
 */
package smb

import androidx.media3.datasource.DataSourceException
import com.hierynomus.msfscc.fileinformation.FileAllInformation
import resource.Blob
import java.io.Closeable

class SmbFileReader(
    val file: Blob<dc.g_2>,
    startPosition: Long,
    requestedLength: Long,
    val progressListener: (Int) -> Unit,
) : Closeable {
    val buffer = ByteArray(65_536)
    var position = startPosition
    var bufferStart = startPosition
    var bufferedCount = 0
    var remaining: Long
    val length: Long

    init {
        // Take E as the value read from the file and a start of 200 with E at 1000. Requested -1
        // gives remaining 800 and length 800. Requested 500 gives 500 for both, and requested 900
        // gives remaining 800 but length 900.
        remaining = if (requestedLength == -1L) file.value.getFileInformation(FileAllInformation::class.java).standardInformation.endOfFile - startPosition
            else minOf(file.value.getFileInformation(FileAllInformation::class.java).standardInformation.endOfFile - startPosition, requestedLength)
        length = if (requestedLength == -1L) remaining else requestedLength
        // A start beyond E is rejected with DataSourceException.
        if (startPosition > file.value.getFileInformation(FileAllInformation::class.java).standardInformation.endOfFile) throw DataSourceException(2008)
    }

    override fun close() = file.close()

    /* Copies file bytes into [buffer], refilling the internal buffer from SMB as needed. */
    fun read(buffer: ByteArray, offset: Int, count: Int): Int {
        if (count == 0) return 0
        if (remaining == 0L) return -1
        var copied = 0
        while (copied < count && remaining > 0) {
            // The buffer holds the bytes from bufferStart up to bufferStart + bufferedCount. For
            // example, after filling 65536 bytes from 0, a position of 70000 falls outside and
            // triggers a refill starting at 70000.
            if (bufferStart > position || position >= bufferStart + bufferedCount) {
                bufferStart = position
                val requested = minOf(this.buffer.size.toLong(), remaining).toInt()
                val response = file.value.share.read(file.value.file, position, requested)
                // 0xC0000011 is the end-of-file status
                val available = if (response.a == ta.a_2.STATUS_END_OF_FILE) -1 else response.f.size
                val readCount = minOf(requested, available)
                if (readCount > 0) System.arraycopy(response.f, 0, this.buffer, 0, readCount)
                bufferedCount = readCount
                // An empty or end-of-file read returns the bytes already copied in this call, or
                // the non-positive readCount when none were copied.
                if (readCount <= 0) return if (copied > 0) copied else readCount
                progressListener(readCount)
            }
            val bufferOffset = (position - bufferStart).toInt()
            val chunk = minOf(count - copied, bufferedCount - bufferOffset)
            this.buffer.copyInto(buffer, offset + copied, bufferOffset, bufferOffset + chunk)
            copied += chunk
            position += chunk
            remaining -= chunk
        }
        return copied
    }
}
