/* Stand-in for the Flutter engine's id of a tracked touch event: the event's time. */
package touch

class FrameTick(val eventTime: Long)
