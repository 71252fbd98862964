/* Stand-in for the Firebase Flutter plugins' task helper: an error goes to the reply mapped. */
package util

import app.callback.TaskSignal

object TaskUtils {
    @JvmStatic
    fun reportError(signal: TaskSignal, cause: Exception) = signal.error(errors.ExceptionMapper.map(cause))
}
