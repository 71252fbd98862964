/*
 * Stand-in for the Flutter engine's basic message channel under another name (see
 * io/flutter/plugin/common/BinaryMessenger.kt).
 */
package app.cache

import channel.MessageHandler
import io.flutter.plugin.common.BinaryMessenger

class MessageChannel(messenger: BinaryMessenger, name: String, codec: gd.n_2, taskQueue: Any?, kind: Int) :
    zf.b_2(messenger, name, codec, taskQueue, kind) {
    fun setMessageHandler(handler: MessageHandler?) = S(handler)
}
