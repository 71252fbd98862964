/*
 * Stand-in for a Firestore query. Firestore is a cloud service that isn't rebuilt here: with no
 * server behind it, a get finds no documents.
 */
package storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ReprepareMode(@JvmField val path: String, @JvmField val isGroup: Boolean) {
    fun fetch(source: String): Task<List<Map<String, Any?>>> = Tasks.forResult(emptyList())
}
