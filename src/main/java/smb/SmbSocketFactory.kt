/*
 * Creates SmbSocket instances tied to this factory so that each connect uses its timeout; every
 * overload that takes an address connects before returning, binding the local address first when
 * one is given.
 */
package smb

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

import javax.net.SocketFactory

class SmbSocketFactory : SocketFactory() {

    /**
     * Socket.connect reads this in milliseconds, so connecting gives up after 20 seconds; a value
     * of 0 would wait without limit.
     */
    @JvmField
    val connectTimeout: Int = 20_000

    /**
     * Returned unconnected; a later connect(endpoint) still picks up the timeout through
     * SmbSocket.
     */
    override fun createSocket(): Socket {
        return SmbSocket(this)
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        val socket = SmbSocket(this)
        socket.connect(InetSocketAddress(host, port))
        return socket
    }

    override fun createSocket(host: String, port: Int): Socket {
        val socket = SmbSocket(this)
        socket.connect(InetSocketAddress(host, port))
        return socket
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        val socket = SmbSocket(this)
        socket.bind(InetSocketAddress(localHost, localPort))
        socket.connect(InetSocketAddress(host, port))
        return socket
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        val socket = SmbSocket(this)
        socket.bind(InetSocketAddress(localAddress, localPort))
        socket.connect(InetSocketAddress(address, port))
        return socket
    }
}
