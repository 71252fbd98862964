/*
 * Stand-in for the SMB client library's connection under its shortened name: authenticate gives
 * the session. Hands on to smbj's Connection.
 */
package wb

import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.connection.Connection
import java.io.Closeable

class a_2(val connection: Connection) : Closeable {
    fun authenticate(authentication: AuthenticationContext): cc.b_2 = ya.e0_2.smb { cc.b_2(connection.authenticate(authentication)) }

    override fun close() = connection.close()
}
