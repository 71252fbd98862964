/*
 * Stand-in for a Firebase Auth internal event: its target, and the flag that decides when there is
 * none.
 */
package shim

class ShimEvent(val target: Any?, val fallback: Boolean)
