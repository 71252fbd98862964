/*
 * Stand-in for androidx.datastore's preferencesDataStore delegate, which r5.e_2.N makes: getValue makes one
 * DataStore per delegate, in the app's files under datastore/<name>, through the served datastore
 * library.
 */
package r5

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DataStoreDelegate(
    private val name: String,
    private val corruptionHandler: v9.c_2?,
    private val produceMigrations: (Context) -> Any?,
) : ReadOnlyProperty<Context, DataStore<Preferences>> {
    private var instance: DataStore<Preferences>? = null

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> = instance ?: run {
        val context = thisRef.applicationContext
        PreferenceDataStoreFactory.create(
            corruptionHandler?.let { handler ->
                ReplaceFileCorruptionHandler { e -> (handler.b as (Any?) -> Any?)(e) as Preferences }
            },
            produceMigrations(context) as List<DataMigration<Preferences>>,
            CoroutineScope(Dispatchers.IO + SupervisorJob()),
        ) { File(context.filesDir, "datastore/$name.preferences_pb") }.also { instance = it }
    }
}
