/* Stand-in for Firestore, a cloud service that is not rebuilt: c the database it talks to. */
package com.google.firebase.firestore

import model.DatabaseId

class FirebaseFirestore(@JvmField val c: DatabaseId)
