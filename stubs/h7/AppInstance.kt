/*
 * Stand-in for Firebase's app under a shortened name (also firebaseapp.FirebaseAppHolder): one per
 * name, made on first use; whoever sets it up gives it the application context.
 */
package h7

import android.content.Context

class AppInstance private constructor(@JvmField val name: String) {
    lateinit var applicationContext: Context

    /** Names the app's files on disk. */
    fun persistenceKey() = name

    /** Apps are never deleted here, so this always passes. */
    fun ensureNotDeleted() {}

    companion object {
        private val apps = HashMap<String, AppInstance>()

        @JvmStatic
        fun getInstance(name: String) = synchronized(apps) { apps.getOrPut(name) { AppInstance(name) } }
    }
}
