/*
 * Stand-in for the SMB client library's session under its shortened name: connectShare connects a
 * share by name, a dc.f_2 for a disk share. Hands on to smbj's Session.
 */
package cc

import com.hierynomus.smbj.session.Session
import com.hierynomus.smbj.share.DiskShare
import java.io.Closeable

class b_2(val session: Session) : Closeable {
    fun connectShare(share: String): Any = ya.e0_2.smb { session.connectShare(share).let { if (it is DiskShare) dc.f_2(it) else it } }

    override fun close() = session.close()
}
