/*
 * Stand-in for the Flutter engine's basic message reply, and its messenger and channel under other
 * names (see io/flutter/plugin/common/BinaryMessenger.kt).
 */
package messaging

typealias BinaryMessenger = io.flutter.plugin.common.BinaryMessenger
typealias Channel = zf.b_2

fun interface Reply {
    fun reply(reply: Any?)
}
