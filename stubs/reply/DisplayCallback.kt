/*
 * Stand-in for the Flutter engine's method call result (see
 * io/flutter/plugin/common/BinaryMessenger.kt); it also serves as a VersionedResultHandler.
 */
package reply

typealias CallResult = DisplayCallback

interface DisplayCallback : callback.VersionedResultHandler {
    fun success(result: Any?)
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    fun notImplemented()

    override fun onSuccess(result: Any?) = success(result)
    override fun onError(code: String, message: String?, details: Any?) = error(code, message, details)
}
