/*
 * Runs on the main thread for a pair-confirm request whose proof matched: unless the receiver
 * stopped since, the Flutter side is asked to confirm the pairing (confirmPairing with the proof's
 * SHA-256 and the controller's name), and an answer of true approves it. The waiting request is
 * released either way.
 */
package app.casting

import reply.DisplayCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class PairingConfirmTask(
    val epoch: Long,
    val receiver: LocalCastingReceiver,
    val latch: CountDownLatch,
    val confirmationProof: String,
    val name: String?,
    val approved: AtomicBoolean,
) : Runnable, DisplayCallback {
    override fun run() {
        if (epoch != receiver.connectionEpoch) {
            latch.countDown()
            return
        }
        receiver.channel.setValue("confirmPairing", mapOf("confirmationProof" to confirmationProof, "name" to name), this)
    }

    override fun success(result: Any?) {
        approved.set(result == true && epoch == receiver.connectionEpoch)
        latch.countDown()
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = latch.countDown()

    override fun notImplemented() = latch.countDown()
}
