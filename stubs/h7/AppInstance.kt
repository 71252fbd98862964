/*
 * Stand-in for Firebase's app under a shortened name (also firebaseapp.FirebaseAppHolder and
 * appcore.FirebaseAppHolder): one per name, made on first use; whoever sets it up gives it the
 * application context. delete removes it, and a deleted app refuses use.
 */
package h7

import android.content.Context

class AppInstance private constructor(@JvmField val name: String) {
    lateinit var applicationContext: Context
    private var deleted = false

    /** Names the app's files on disk. */
    fun persistenceKey() = name

    fun ensureNotDeleted() = check(!deleted) { "FirebaseApp was deleted" }

    fun delete() {
        synchronized(apps) { apps.remove(name) }
        deleted = true
    }

    companion object {
        private val apps = HashMap<String, AppInstance>()

        @JvmStatic
        fun getInstance(name: String) = synchronized(apps) { apps.getOrPut(name) { AppInstance(name) } }
    }
}
