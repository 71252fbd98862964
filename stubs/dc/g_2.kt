/*
 * Stand-in for the SMB client library's open file under its shortened name: share is its share, file
 * the file that the share reads, getFileInformation its information. Hands on to smbj's File.
 */
package dc

import com.hierynomus.msfscc.fileinformation.FileQueryableInformation
import com.hierynomus.smbj.share.File
import java.io.Closeable

class g_2(@JvmField val share: f_2, @JvmField val file: File) : Closeable {
    fun <T : FileQueryableInformation> getFileInformation(type: Class<T>): T = ya.e0_2.smb { file.getFileInformation(type) }

    override fun close() = ya.e0_2.smb { file.close() }
}
