/*
 * Runs on the main thread for one launch request. Unless the receiver stopped since, the launch
 * becomes the pending one and the Flutter side is asked to admit it (requestLaunch with the launch
 * id and token), which it does through admitRoute. When that call answers, a launch with an
 * admitted route is admitted and its route becomes the active session, with a fresh sequence; any
 * other launch is consumed. The waiting request is released either way.
 */
package launch

import admission.RouteAdmission
import app.bridge2.CancelRequest
import app.casting.LocalCastingReceiver
import reply.DisplayCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class LaunchRequestTask(
    val epoch: Long,
    val receiver: LocalCastingReceiver,
    val pending: CancelRequest,
    val token: String,
) : Runnable, DisplayCallback {
    override fun run() {
        if (epoch != receiver.connectionEpoch || (pending.cancelled as AtomicBoolean).get()) {
            (pending.latch as CountDownLatch).countDown()
            return
        }
        receiver.pendingLaunch = pending
        receiver.channel.setValue("requestLaunch", mapOf("launchId" to pending.launchId, "token" to token), this)
    }

    private fun settle() {
        val admission = synchronized(pending) {
            val cancelled = pending.cancelled as AtomicBoolean
            pending.admitted = pending.admission != null && !cancelled.get() && epoch == receiver.connectionEpoch
            if (!pending.admitted) cancelled.set(true)
            pending.admission as RouteAdmission?
        }
        if (receiver.pendingLaunch == pending) receiver.pendingLaunch = null
        if (pending.admitted) {
            receiver.activeSession = admission
            receiver.sequenceCounter.set(0L)
        }
        (pending.latch as CountDownLatch).countDown()
    }

    override fun success(result: Any?) = settle()

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = settle()

    override fun notImplemented() = settle()
}
