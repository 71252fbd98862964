/*
 * Stand-ins for Firestore's sync engine and snapshot listener under shortened names: b0_2 the
 * engine (a_3 the local store, b the remote store, l the current user, j the tasks waiting for
 * pending writes by batch id; b(changes, event) takes changed documents for the views), b_2 a
 * listener (a(error, value)).
 */
package z8

import com.google.android.gms.tasks.TaskCompletionSource

class b0_2(@JvmField val a_3: app.bridge2.LocalStore, @JvmField val b: h9.x_2) {
    @JvmField var l = x8.e_2(null)
    @JvmField val j = HashMap<Int, MutableList<TaskCompletionSource<Void?>>>()
    @JvmField var changes: Map<*, *> = emptyMap<Any, Any>()

    fun b(changes: Map<*, *>, remoteEvent: Any?) {
        this.changes = changes
    }
}

fun interface b_2 {
    fun a(error: Any?, value: Any?)
}
