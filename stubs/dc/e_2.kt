/*
 * Stand-in for the SMB client library's open directory: iterating lists its entries (wa.b_2).
 * Hands on to smbj's Directory.
 */
package dc

import com.hierynomus.smbj.share.Directory
import java.io.Closeable

class e_2(val directory: Directory) : Closeable, Iterable<wa.b_2> {
    override fun iterator() = ya.e0_2.smb { directory.list() }.map { wa.b_2(it) }.iterator()

    override fun close() = ya.e0_2.smb { directory.close() }
}
