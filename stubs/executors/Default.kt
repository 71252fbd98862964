/*
 * Stand-in for Firebase's UI executor: runs each task on the main looper.
 */
package executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

enum class Default : Executor {
    INSTANCE;

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
