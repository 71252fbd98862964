/*
 * A cast route that the Flutter side admitted for a pending launch: the 64-hex session id and the
 * controller's P-256 public key. Once the launch is admitted it is the receiver's active session
 * (also named session.PairingSession), whose key checks signed control commands.
 */
package admission

import java.security.interfaces.ECPublicKey

class RouteAdmission {
    var sessionId: String? = null
    var publicKey: ECPublicKey? = null
}
