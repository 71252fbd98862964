/*
 * Holds a per-instance P-256 key pair and turns cast control commands into signed request paths.
 * verifyAndBind must succeed once before signCommand, because it stores the channel binding that
 * every signed path carries, and a second bind is refused. Each signed command advances a counter,
 * so paths carry increasing sequence numbers starting at 1.
 */
package app.casting

import encoding.Encoders
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.ECGenParameterSpec

class RequestSigner {
    val keyPair: KeyPair = KeyPairGenerator
        .getInstance("EC")
        .also { generator -> generator.initialize(ECGenParameterSpec("secp256r1")) }
        .generateKeyPair()
    var sessionId: String? = null
    var sequence = 0L

    fun verifyAndBind(launchToken: String, channelBinding: String): String {
        // Binding happens at most once per signer. The token must be exactly 43 URL-safe Base64
        // characters, which is the unpadded length of 32 bytes.
        require(sessionId == null && launchToken.matches(LAUNCH_TOKEN_PATTERN))
        val expected = Encoders.sha256Encoded(launchToken.toByteArray(Charsets.UTF_8))
            .toByteArray(Charsets.UTF_8)
        val actual = channelBinding.toByteArray(Charsets.UTF_8)
        // The binding must equal the encoded SHA-256 of the token text, compared as UTF-8 bytes.
        require(MessageDigest.isEqual(expected, actual))
        this.sessionId = channelBinding
        return "/v1/$launchToken"
    }

    fun signCommand(command: String, position: Long?): String {
        val binding = requireNotNull(sessionId)
        require(command in setOf("state", "play", "pause", "stop", "seek"))
        // A seek needs a position of 0 or more, and every other command must pass null, which the
        // path then shows as "-".
        require(if (command == "seek") position != null && position >= 0L else position == null)
        check(sequence < Long.MAX_VALUE)
        val nextSequence = sequence + 1L
        val positionText = position?.toString().orEmpty()
        val canonical = "tivi-casting-v1\n$binding\n$nextSequence\n$command\n$positionText"
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(keyPair.private)
        signature.update(canonical.toByteArray(Charsets.UTF_8))
        val signed = signature.sign()
        // The counter moves only after signing succeeds, so a failed sign does not skip a number.
        // For example, the first play signs sequence 1 and yields
        // /v1/control/<binding>/1/play/-/<signature>.
        sequence = nextSequence
        val encodedSignature = Encoders.base64UrlEncode(signed)
        return "/v1/control/$binding/$nextSequence/$command/${positionText.ifEmpty { "-" }}/$encodedSignature"
    }

    companion object {
        @JvmField
        val LAUNCH_TOKEN_PATTERN = Regex("[A-Za-z0-9_-]{43}")
    }
}
