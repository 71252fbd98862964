/*
 * Stand-in for Firestore, a cloud service that is not rebuilt: c the database it talks to, b the
 * context and d the persistence key of its local cache.
 */
package com.google.firebase.firestore

import model.DatabaseId

class FirebaseFirestore(@JvmField val c: DatabaseId) {
    @JvmField var b: android.content.Context? = null
    @JvmField var d: String? = null
}
