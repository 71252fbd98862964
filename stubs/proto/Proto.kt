/*
 * Stand-in for Firestore's protocol messages: a field value (firestoreproto.Value) and a commit
 * response with its write results.
 */
package proto

import platform.Timestamp

typealias Value = firestoreproto.Value

class WriteResult(val updateTime: Timestamp?, val transformResults: List<Value> = emptyList())

class CommitResponse(val commitTime: Timestamp, private val writeResults: List<WriteResult>) {
    val writeResultsCount: Int get() = writeResults.size
    fun getWriteResults(index: Int) = writeResults[index]
}
