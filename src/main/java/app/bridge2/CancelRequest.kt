/*
 * One launch request waiting for admission (also named launch.PendingLaunch): its id, the latch
 * and cancelled flag of the waiting request (consumed is the same flag, as admitRoute reads it),
 * whether it was admitted, and the route that the Flutter side admitted for it.
 */
package app.bridge2

class CancelRequest {
    @JvmField
    var launchId: Any? = null

    @JvmField
    var latch: Any? = null

    @JvmField
    var cancelled: Any? = null

    @JvmField
    var admitted = false

    @JvmField
    var result: Any? = null

    @JvmField
    var admission: Any? = null

    val consumed: Any?
        get() = cancelled
}
