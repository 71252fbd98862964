/*
 * Stand-in for the SMB client library's open file under its shortened name: b is its share, c the
 * file that the share reads, getFileInformation its information (wa.c_2). Hands on to smbj's File.
 */
package dc

import com.hierynomus.smbj.share.File
import java.io.Closeable

class g_2(@JvmField val b: f_2, @JvmField val c: File) : Closeable {
    fun <T> getFileInformation(type: Class<T>): T = ya.e0_2.smb { type.cast(wa.c_2(c.fileInformation)) }

    override fun close() = ya.e0_2.smb { c.close() }
}
