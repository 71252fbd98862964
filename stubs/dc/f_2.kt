/*
 * Stand-in for the SMB client library's disk share under its shortened name: openDirectory opens a
 * directory, openFile a file, read reads a file's bytes. Hands on to smbj's DiskShare.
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

class f_2(val share: DiskShare) : Closeable {
    fun openDirectory(
        path: String, access: Set<AccessMask>, attributes: Set<FileAttributes>, shareAccess: Set<SMB2ShareAccess>,
        disposition: SMB2CreateDisposition, options: Set<SMB2CreateOptions>,
    ): e_2 = ya.e0_2.smb {
        e_2(share.openDirectory(path, access, attributes, shareAccess, disposition, options))
    }

    fun openFile(
        path: String, access: Set<AccessMask>, attributes: Set<FileAttributes>, shareAccess: Set<SMB2ShareAccess>,
        disposition: SMB2CreateDisposition, options: Set<SMB2CreateOptions>,
    ): g_2 = ya.e0_2.smb {
        g_2(this, share.openFile(path, access, attributes, shareAccess, disposition, options))
    }

    /** Reads up to length bytes at offset; past the end the answer has the end-of-file status. */
    fun read(file: File, offset: Long, length: Int): ya.q_2 = ya.e0_2.smb {
        val data = ByteArray(length)
        val count = file.read(data, offset, 0, length)
        if (count < 0) ya.q_2(ta.a_2.STATUS_END_OF_FILE, ByteArray(0)) else ya.q_2(ta.a_2.STATUS_SUCCESS, data.copyOf(count))
    }

    override fun close() = share.close()
}
