/*
 * The casting receiver's accept loop (kind 2): it takes each TLS connection on the server socket
 * and serves it on the receiver's executor, until the socket closes or a stop makes its epoch
 * stale. A connection carries one request: the path of its request line is answered with
 * handleRequest's status and JSON body, and the connection closes. A request that can't be read
 * is refused like any other.
 */
package accept

import app.casting.LocalCastingReceiver
import java.io.BufferedInputStream
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.RejectedExecutionException

class AcceptLoopTask(
    val receiver: LocalCastingReceiver,
    val server: ServerSocket,
    val epoch: Long,
    val kind: Int,
) : Runnable {
    override fun run() {
        while (!server.isClosed && epoch == receiver.connectionEpoch) {
            val socket = try {
                server.accept()
            } catch (_: IOException) {
                break
            }
            try {
                receiver.executor.execute { serve(socket) }
            } catch (_: RejectedExecutionException) {
                socket.close()
            }
        }
    }

    private fun serve(socket: Socket) = socket.use {
        try {
            socket.soTimeout = 10_000
            val input = BufferedInputStream(socket.getInputStream())
            val response = try {
                val parts = LocalCastingReceiver.readRequestLine(input).split(' ')
                require(parts.size == 3 && parts[2].startsWith("HTTP/1."))
                // The headers are read up to the blank line; a request has no body.
                while (LocalCastingReceiver.readRequestLine(input).isNotEmpty()) {}
                receiver.handleRequest(parts[1], epoch)
            } catch (_: IllegalArgumentException) {
                LocalCastingReceiver.forbiddenResponse()
            }
            val body = response.second.toString().toByteArray(Charsets.UTF_8)
            val head = "HTTP/1.1 ${response.first} ${if (response.first == 200) "OK" else "Forbidden"}\r\n" +
                "Content-Type: application/json\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n"
            socket.getOutputStream().apply {
                write(head.toByteArray(Charsets.US_ASCII))
                write(body)
                flush()
            }
        } catch (error: IOException) {
            LocalCastingReceiver.logFailure("request", error)
        }
    }
}
