/*
 * Stand-in for a Firestore query task under shortened names: u0_2 holds its source (d, an h9.x_2
 * whose f is the query), its function (e, a b2.g_2 that returns a Task) and its context (a, an
 * i9.g_2 whose a is the executor); o gets the finished task.
 */
package b9

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class u0_2(@JvmField val d: Any?, @JvmField val e: Any?, @JvmField val a: Any?)

class o(private val kind: Int, private val request: Any?, private val wrapper: Any?) : OnCompleteListener<Any?> {
    @JvmField var finished: Task<Any?>? = null

    override fun onComplete(task: Task<Any?>) {
        finished = task
    }
}
