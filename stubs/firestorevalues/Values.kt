/* Stand-in for Firestore's document field values as the app's decoder hands them out, and how it treats server timestamps. */
package firestorevalues

import com.google.firebase.firestore.FirebaseFirestore
import model.DocumentKey

class BytesValue(val bytes: ByteArray)

data class DocumentReferenceValue(val key: DocumentKey, val firestore: FirebaseFirestore)

class DoubleArrayValue(val values: DoubleArray)

data class GeoPointValue(val latitude: Double, val longitude: Double)

/** A pending server timestamp reads as null, its local estimate, or the previous value. */
enum class SerializationMode { NONE, ESTIMATE, PREVIOUS }
