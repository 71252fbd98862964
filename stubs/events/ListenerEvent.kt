/* Stand-in for the media engine's listener event: invoke runs it on one listener. */
package events

fun interface ListenerEvent {
    fun invoke(listener: Any?)
}
