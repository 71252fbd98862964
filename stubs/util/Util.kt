/*
 * Stand-ins for Firestore's function types (a supplier, a function, a listener of values) and its
 * async queue: one worker thread that runs what is enqueued, in order.
 */
package util

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executors

fun interface Supplier {
    fun get(): Any?
}

fun interface ValueFunction {
    fun apply(value: Any?): Any?
}

fun interface ValueListener {
    fun onFirstResult(query: Any?)
}

class AsyncQueue {
    private val executor = Executors.newSingleThreadExecutor()

    fun enqueue(task: Runnable): Task<Void?> = Tasks.call(executor) { task.run(); null }
}
