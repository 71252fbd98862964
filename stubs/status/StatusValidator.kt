/*
 * Stand-in for the SMB library's check of which NT status codes a reply may carry.
 */
package status

interface StatusValidator {
    fun isValidStatus(code: Long): Boolean
}
