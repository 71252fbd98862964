/*
 * Base of the outcomes a cast request ends with. Its companion hands a failed Firestore call to
 * the plugin's reply.
 */
package tasks

import queries.QueryError
import results.ResultHandler

abstract class TaskUtils {
    companion object {
        @JvmStatic
        fun sendError(result: ResultHandler, error: Exception) {
            result.error(error as? QueryError ?: QueryError("firebase_firestore", error.message, null))
        }
    }
}
