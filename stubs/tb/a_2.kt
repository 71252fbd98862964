/*
 * Stand-in for the SMB client library's client under its shortened name (tb.HttpClient is the same
 * class): connect opens a connection to a host and port. Hands on to smbj's SMBClient.
 */
package tb

import com.hierynomus.smbj.SMBClient
import java.io.Closeable

open class a_2(config: HttpConfig) : Closeable {
    val client = SMBClient(config.smbConfig())

    fun connect(port: Int, host: String): wb.a_2 = wb.a_2(client.connect(host, port))

    override fun close() = client.close()

    companion object {
        /** The port an SMB connection takes by default. */
        const val DEFAULT_PORT = 445
    }
}
