/*
 * Stand-in for Firestore, a cloud service that is not rebuilt: c the database it talks to, b the
 * context and d the persistence key of its local cache; k lazily builds its client
 * (store.AppCheckStore). a enables the network, l waits for pending writes and j terminates, each
 * through the client's queue.
 */
package com.google.firebase.firestore

import app.support.shim.RegistrarFunction
import com.google.android.gms.tasks.Task
import model.DatabaseId
import store.AppCheckStore
import vlcplayer.VlcPlayerHandler

class FirebaseFirestore(@JvmField val c: DatabaseId) {
    @JvmField var b: android.content.Context? = null
    @JvmField var d: String? = null
    @JvmField val k = VlcPlayerHandler(RegistrarFunction { AppCheckStore() })

    private fun client(): AppCheckStore {
        k.ensureInitialized()
        return (k.secondary as AppCheckStore).also { it.checkNotShutdown() }
    }

    fun a(): Task<Void> = client().let { store -> store.queue.enqueue { store.networkEnabled = true } }

    fun l(): Task<Void> = client().queue.enqueue {}

    fun j(): Task<Void> = client().let { store -> store.queue.enqueue { store.terminated = true }.also { store.queue.shutdown() } }
}
