/*
 * Exercises RequestSigner's bind-then-sign sequence. Signing is refused until verifyAndBind
 * accepts a key whose Encoders.sha256Encoded value matches the given binding, and binding works
 * only once. Each later command gets a path carrying the binding, a sequence number starting at 1
 * and an ECDSA signature.
 */
package app.casting

import encoding.Encoders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.Signature
import java.util.Base64

class RequestSignerTest {
    @Test
    fun commandsAreSignedInSequenceAfterOneBind() {
        val signer = RequestSigner()
        val key = "A".repeat(43)
        val binding = Encoders.sha256Encoded(key.toByteArray())
        assertThrows(IllegalArgumentException::class.java) { signer.signCommand("play", null) }
        assertThrows(IllegalArgumentException::class.java) { signer.verifyAndBind(key, "0".repeat(64)) }
        assertEquals("/v1/$key", signer.verifyAndBind(key, binding))
        assertThrows(IllegalArgumentException::class.java) { signer.verifyAndBind(key, binding) }
        assertThrows(IllegalArgumentException::class.java) { signer.signCommand("seek", null) }
        for ((index, command) in listOf("state" to null, "seek" to 90L).withIndex()) {
            // Segments are an empty lead, v1, control, binding, sequence and command. The eighth
            // segment is the URL-safe Base64 signature; the seventh is not checked here.
            val parts = signer.signCommand(command.first, command.second).split('/')
            assertEquals(listOf("", "v1", "control", binding, "${index + 1}", command.first), parts.take(6))
            // Signed text is newline-joined: a fixed prefix, the binding, the sequence, the
            // command, then the argument or an empty string. For example, "seek" sent second with
            // 90 gives sequence 2 and "90".
            val canonical = "tivi-casting-v1\n$binding\n${index + 1}\n${command.first}\n${command.second ?: ""}"
            val verifier = Signature.getInstance("SHA256withECDSA")
            verifier.initVerify(signer.keyPair.public)
            verifier.update(canonical.toByteArray())
            assertTrue(verifier.verify(Base64.getUrlDecoder().decode(parts[7])))
        }
    }
}
