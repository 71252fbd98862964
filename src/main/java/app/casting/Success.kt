/*
 * Successful result holding the decoded, validated response body.
 */
package app.casting

import tasks.TaskUtils

data class Success(val body: String) : TaskUtils()
