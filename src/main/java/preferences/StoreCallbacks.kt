/*
 * The callbacks of a PreferenceStore's DataStore: kind 0 gives the empty preferences that replace a
 * corrupt file, kind 1 the migrations to run before first use (none).
 */
package preferences

import androidx.datastore.preferences.core.emptyPreferences

class StoreCallbacks(
    @JvmField val store: PreferenceStore,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(argument: Any?): Any? = if (kind == 0) emptyPreferences() else emptyList<Any?>()
}
