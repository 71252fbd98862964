/*
 * Stand-in for the Flutter engine's method channel under another name (see
 * io/flutter/plugin/common/BinaryMessenger.kt): setTaskListener sets the handler, setValue calls
 * the Flutter side.
 */
package channel

import app.buffer.MethodCallHandler
import io.flutter.plugin.common.BinaryMessenger
import reply.DisplayCallback

class DocumentCacheTable(messenger: BinaryMessenger, name: String) : zf.b_2(messenger, name) {
    fun setTaskListener(handler: MethodCallHandler?) = setMethodCallHandler(handler)

    fun setValue(method: String, arguments: Any?, callback: DisplayCallback?) = invokeMethod(method, arguments, callback)
}
