/*
 * Socket whose one-argument connect always applies the owning factory's connect timeout.
 */
package smb

import java.net.Socket
import java.net.SocketAddress

class SmbSocket(
    @JvmField val factory: SmbSocketFactory
) : Socket() {

    override fun connect(endpoint: SocketAddress) {
        super.connect(endpoint, factory.connectTimeout)
    }
}
