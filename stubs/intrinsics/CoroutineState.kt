/* Stand-in for the marker a compiled suspend call returns while it waits. */
package intrinsics

enum class CoroutineState { COROUTINE_SUSPENDED }
