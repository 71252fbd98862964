/*
 * Stand-ins for the media engine's handler wrapper and the factory that makes one for a looper.
 */
package util

import android.os.Handler
import android.os.Looper

interface TaskHandler {
    fun post(runnable: Runnable): Boolean
}

interface HandlerFactory {
    fun createHandler(looper: Looper, callback: Handler.Callback?): TaskHandler
}
