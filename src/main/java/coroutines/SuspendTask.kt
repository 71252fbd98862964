/*
 * A suspending task for one owner; kind 10 edits a PreferenceStore's preferences with the given
 * block and gives back the stored preferences.
 */
package coroutines

import androidx.datastore.preferences.core.edit
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import preferences.PreferenceStore

class SuspendTask(
    @JvmField val owner: Any?,
    @JvmField val block: Any?,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        (owner as PreferenceStore).dataStore.edit { (block as (Any?) -> Any?).invoke(it) }
}
