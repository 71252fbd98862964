/*
 * Stand-in for the Flutter engine's reply to a key event message: the basic message reply
 * (messaging.Reply), whose answer reaches onKeyHandled.
 */
package channel

interface Reply : messaging.Reply {
    fun onKeyHandled(entities: Any?)

    override fun reply(reply: Any?) = onKeyHandled(reply)
}
