/*
 * Stand-in for Firebase transport's batch of log requests under a shortened name.
 */
package t4

class LogBatch(@JvmField val logRequests: List<Any?>)
