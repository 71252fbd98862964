/*
 * Stand-in for the SMB client library's disk share under its shortened name: w opens a directory,
 * x a file, f reads a file's bytes. The disposition is the 1-based number of smbj's
 * SMB2CreateDisposition (2: open an existing one). Hands on to smbj's DiskShare.
 */
package dc

import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.share.DiskShare
import com.hierynomus.smbj.share.File
import java.io.Closeable
import java.util.EnumSet

class f_2(val share: DiskShare) : Closeable {
    fun w(
        path: String, access: Set<sa.a_2>, attributes: Set<ua.a_2>, shareAccess: Set<ya.w_2>, disposition: Int,
        options: Set<ya.g_2>,
    ): e_2 = ya.e0_2.smb {
        e_2(share.openDirectory(path, access.smb(), attributes.smb(), shareAccess.smb(), dispositionOf(disposition), options.smb()))
    }

    fun x(
        path: String, access: Set<sa.a_2>, attributes: Set<ua.a_2>, shareAccess: Set<ya.w_2>, disposition: Int,
        options: Set<ya.g_2>,
    ): g_2 = ya.e0_2.smb {
        g_2(this, share.openFile(path, access.smb(), attributes.smb(), shareAccess.smb(), dispositionOf(disposition), options.smb()))
    }

    /** Reads up to length bytes at offset; past the end the answer has the end-of-file status. */
    fun f(file: File, offset: Long, length: Int): ya.q_2 = ya.e0_2.smb {
        val data = ByteArray(length)
        val count = file.read(data, offset, 0, length)
        if (count < 0) ya.q_2(ta.a_2.STATUS_END_OF_FILE, ByteArray(0)) else ya.q_2(ta.a_2.STATUS_SUCCESS, data.copyOf(count))
    }

    override fun close() = share.close()

    private fun dispositionOf(number: Int) = SMB2CreateDisposition.values()[number - 1]

    private inline fun <reified E : Enum<E>> Set<Enum<*>>.smb(): Set<E> =
        mapTo(EnumSet.noneOf(E::class.java)) { enumValueOf<E>(it.name) }
}
