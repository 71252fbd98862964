/*
 * Stand-in for the Flutter engine's basic message handler, and its method call handler under
 * another name (see io/flutter/plugin/common/BinaryMessenger.kt).
 */
package channel

typealias CallHandler = app.buffer.MethodCallHandler

fun interface MessageHandler {
    fun onMessage(message: Any?, reply: messaging.Reply)
}
