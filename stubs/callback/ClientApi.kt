/*
 * Stand-in for a Play services API (plain), and the callback binder through which its service
 * completes a task.
 */
package callback

import android.os.Binder
import com.google.android.gms.tasks.TaskCompletionSource

class ClientApi

class TaskResultBinder(val result: TaskCompletionSource<Any?>, val kind: Int) : Binder()
