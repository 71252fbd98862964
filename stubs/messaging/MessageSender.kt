/* Stand-in for the Flutter engine's message sender over a string sink (a channel's send). */
package messaging

class MessageSender(@JvmField val sink: Sink) {
    fun interface Sink {
        fun send(message: String)
    }
}
