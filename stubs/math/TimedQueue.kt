/*
 * Stand-in for the media engine's timestamped queue of the 360-degree video renderer; the
 * renderer that would fill it is not rebuilt.
 */
package math

class TimedQueue(val capacity: Int, val flags: Byte)
