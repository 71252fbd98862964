/*
 * Stand-in for the Firestore Flutter plugin's instance registry: an instance message names an app,
 * getFirestore gives that app's Firestore (kept in instances with its holder), and reset drops the
 * plugin's listeners.
 */
package firestore

import com.google.firebase.firestore.FirebaseFirestore
import model.DatabaseId

class FirestoreInstance(@JvmField val appName: String, @JvmField val databaseId: String = "(default)")

class FirestoreHolder(@JvmField val instance: FirestoreInstance)

class FirestoreRegistry {
    @JvmField val listeners = HashMap<String, Any?>()

    fun reset() = listeners.clear()

    companion object {
        @JvmField val instances = HashMap<FirebaseFirestore, FirestoreHolder>()

        @JvmStatic
        fun getFirestore(instance: FirestoreInstance): FirebaseFirestore = synchronized(instances) {
            val id = DatabaseId(instance.appName, instance.databaseId)
            instances.keys.firstOrNull { it.c == id } ?: FirebaseFirestore(id).also { instances[it] = FirestoreHolder(instance) }
        }
    }
}
