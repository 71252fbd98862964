/*
 * Stand-in for the Flutter engine's method call handler, and its messenger under two more names
 * (see io/flutter/plugin/common/BinaryMessenger.kt).
 */
package app.buffer

import android.support.v4.media.session.s_2
import reply.DisplayCallback

typealias Messenger = io.flutter.plugin.common.BinaryMessenger
typealias MessageSender = io.flutter.plugin.common.BinaryMessenger

fun interface MethodCallHandler {
    fun onMethodCall(call: s_2, result: DisplayCallback)
}
