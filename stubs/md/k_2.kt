/*
 * app.callback.CallbackAdapter under its shortened name, for App Check's refresh (emoji.TaskRunnable
 * kind 0), while CallbackAdapter waits on the staging list: kind 11 caches a fetched token on the
 * instance, kind 12 leaves a failed refresh unscheduled. When CallbackAdapter compiles, this file
 * goes and src/main/java/md/k_2.kt (its alias, staged with it) comes in.
 */
package md

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class k_2(private val target: Any, private val kind: Int) : SuccessContinuation<Any?, Any?>, OnFailureListener {
    override fun then(result: Any?): Task<Any?> {
        (target as n7.f_2).cachedToken = result as emoji.AppCheckToken
        return Tasks.forResult(result)
    }

    override fun onFailure(e: Exception) {}
}
