/*
 * Holds a named preference DataStore, created once per instance from the context with two
 * StoreCallbacks bound to this store, and starts updates by wrapping the given block in a
 * SuspendTask passed to d0_2.v.
 */
package preferences

import android.content.Context
import bf.h
import coroutines.SuspendTask
import ff.d0_2
import r5.e_2
import we.l_2

class PreferenceStore(
    context: Context,
    name: String
) {
    @JvmField
    val name: String = name

    @JvmField
    val localData: ThreadLocal<Any?> = ThreadLocal()

    @JvmField
    val dataStore: m0.h = e_2.N(name, v9.c_2(StoreCallbacks(this, 0), 18), StoreCallbacks(this, 1), 8)
        .a(context, delegatedProperties[0])

    fun update(block: l_2) {
        d0_2.v(SuspendTask(this, block, null, 10)) as q0.b_2
    }

    companion object {
        @JvmField
        val delegatedProperties: Array<h> = arrayOf<h>(
            kotlin.jvm.internal.n_2(
                kotlin.jvm.internal.c_2.NO_RECEIVER, PreferenceStore::class.java, "dataStore",
                "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0
            )
        )
    }
}
