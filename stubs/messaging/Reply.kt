/*
 * Stand-in for the Flutter engine's basic message reply, and its messenger under another name
 * (see io/flutter/plugin/common/BinaryMessenger.kt).
 */
package messaging

typealias BinaryMessenger = io.flutter.plugin.common.BinaryMessenger

fun interface Reply {
    fun reply(reply: Any?)
}
