/*
 * Holds a named preference DataStore, created once per instance from the context with two
 * StoreCallbacks bound to this store, and starts updates by wrapping the given block in a
 * SuspendTask passed to runBlocking.
 */
package preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import coroutines.SuspendTask
import kotlinx.coroutines.runBlocking
import r5.e_2
import kotlin.reflect.KProperty

class PreferenceStore(
    context: Context,
    name: String
) {
    @JvmField
    val name: String = name

    @JvmField
    val localData: ThreadLocal<Any?> = ThreadLocal()

    @JvmField
    val dataStore: DataStore<Preferences> = e_2.N(name, v9.c_2(StoreCallbacks(this, 0), 18), StoreCallbacks(this, 1), 8)
        .getValue(context, delegatedProperties[0])

    fun update(block: (Any?) -> Any?) {
        runBlocking(block = SuspendTask(this, block, null, 10)) as Preferences
    }

    companion object {
        @JvmField
        val delegatedProperties: Array<KProperty<*>> = arrayOf<KProperty<*>>(
            kotlin.jvm.internal.PropertyReference1Impl(
                kotlin.jvm.internal.CallableReference.NO_RECEIVER, PreferenceStore::class.java, "dataStore",
                "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0
            )
        )
    }
}
