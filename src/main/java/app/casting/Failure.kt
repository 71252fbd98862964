/*
 * Failure result carrying a code and optional details.
 */
package app.casting

import tasks.TaskUtils

data class Failure(val code: String, val details: Map<String, Any?>? = null) : TaskUtils()
