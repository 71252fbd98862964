/*
 * Stand-in for App Check's refresh callbacks under a shortened name: kind 11 continues a fetched
 * token (the source keeps it and the task goes on with it), kind 12 records a refresh failure.
 */
package md

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class k_2(private val target: Any, private val kind: Int) : SuccessContinuation<Any?, Any?>, OnFailureListener {
    override fun then(result: Any?): Task<Any?> {
        (target as n7.f_2).token = result
        return Tasks.forResult(result)
    }

    override fun onFailure(e: Exception) {
        (target as n7.g_2).failure = e
    }
}
