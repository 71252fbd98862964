/*
 * Stand-in for gRPC's client call pieces under shortened names: the client stream listener
 * (CallStreamListener, joined to io.grpc.internal.ClientStreamListener), the state a call's listener reads (its
 * executor, method, options and stream), the tasks that hand headers, messages, readiness and the
 * close to the application's CallListener (the primary of a kind-15 VlcPlayerHandler) on the call
 * executor, and the RPC progress under its other name.
 */
package yd

import io.grpc.internal.ClientStreamListener
import uh.CountReply
import vlcplayer.VlcPlayerHandler
import wd.CallDeadline
import wd.CallListener
import wd.CallStatus
import wd.HeaderMetadata
import wj.InfoHolder
import java.util.concurrent.Executor

typealias RpcProgress = s_2

interface CallStreamListener : ClientStreamListener {
    fun headersRead(headers: HeaderMetadata)
    fun messagesAvailable(producer: CountReply)
}

class ClientCallState(
    @JvmField val callExecutor: Executor,
    @JvmField val method: Method,
    @JvmField val callOptions: Options,
    @JvmField val stream: Stream,
) {
    class Method(@JvmField val type: wd.MethodKind)
    class Options(@JvmField val deadline: CallDeadline?)

    fun interface Stream {
        fun appendDiagnostics(insight: InfoHolder)
    }
}

private fun listener(handler: VlcPlayerHandler) = handler.primary as CallListener

class ListenerTask(private val handler: VlcPlayerHandler, private val value: Any?) : Runnable {
    override fun run() {
        if (value is HeaderMetadata) listener(handler).onHeaders(value) else listener(handler).onMessage(value)
    }
}

class ReadyTask(private val handler: VlcPlayerHandler) : Runnable {
    override fun run() = listener(handler).onReady()
}

class CloseTask(private val handler: VlcPlayerHandler, private val status: CallStatus, private val trailers: HeaderMetadata) : Runnable {
    override fun run() = listener(handler).onClose(status, trailers)
}
