/*
 * Stand-in for a library's worker holder: queues holds its task queues.
 */
package background

class Workers(@JvmField val queues: Any?)
