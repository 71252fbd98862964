/*
 * Stand-in for a library's executor that runs each task on a handler's thread.
 */
package exec

import android.os.Handler
import java.util.concurrent.Executor

class HandlerExecutor(val handler: Handler, val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
