/*
 * Stand-in for the Flutter engine's method call result under other member names (see
 * io/flutter/plugin/common/BinaryMessenger.kt); reply.DisplayCallback implements it.
 */
package callback

interface VersionedResultHandler {
    fun onSuccess(result: Any?)
    fun onError(code: String, message: String?, details: Any?)
}
