/*
 * One connected share, with the client, connection and authenticated session it was opened
 * through. close closes them all, the share first, without throwing.
 */
package smb

import java.io.Closeable

class Session(
    val sessions: SmbSessionRegistry,
    val client: tb.a_2,
    val connection: wb.a_2,
    val authenticated: cc.b_2,
    val share: dc.f_2,
) : Closeable {
    override fun close() {
        listOf(share, authenticated, connection, client).forEach { runCatching { it.close() } }
    }
}
