/*
 * Stand-in for a library's holder of the given kind, here of the activity and its keep-screen-on
 * switch; MainActivity never reads it.
 */
package bridge

class ActivityBridge(val kind: Int, val first: Any?, val second: Any?, val flag: Boolean)
