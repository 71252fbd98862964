/*
 * Runs on the main thread for one control request. The command must come from the active session,
 * carry a sequence above the last accepted one, and be signed with the session's controller key
 * over the text that RequestSigner signs. One that passes goes to the Flutter side as castControl
 * (command and positionMs), and its answer, a map, is the body of a 200 reply; anything else leaves
 * the request's 403. The waiting request is released either way.
 */
package app.casting

import org.json.JSONObject
import reply.DisplayCallback
import java.security.PublicKey
import java.security.Signature
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class ControlCommandTask(
    val epoch: Long,
    val receiver: LocalCastingReceiver,
    val sessionId: String,
    val sequence: Long,
    val command: String,
    val position: Long?,
    val proof: ByteArray,
    val latch: CountDownLatch,
    val result: Ref.ObjectRef<Pair<Int, JSONObject>>,
) : Runnable, DisplayCallback {
    override fun run() {
        val session = receiver.activeSession
        val key = session?.publicKey
        if (epoch != receiver.connectionEpoch || !receiver.ready || key == null || session.sessionId != sessionId ||
            sequence <= receiver.sequenceCounter.get() || !signedBy(key)
        ) {
            latch.countDown()
            return
        }
        receiver.sequenceCounter.set(sequence)
        receiver.channel.setValue("castControl", mapOf("command" to command, "positionMs" to position), this)
    }

    private fun signedBy(key: PublicKey): Boolean = runCatching {
        val signed = "tivi-casting-v1\n$sessionId\n$sequence\n$command\n${position ?: ""}"
        Signature.getInstance("SHA256withECDSA").run {
            initVerify(key)
            update(signed.toByteArray(Charsets.UTF_8))
            verify(proof)
        }
    }.getOrDefault(false)

    override fun success(result: Any?) {
        this.result.element = Pair(200, JSONObject(result as? Map<*, *> ?: emptyMap<String, Any?>()))
        latch.countDown()
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = latch.countDown()

    override fun notImplemented() = latch.countDown()
}
