/*
 * Hostname check for the pinned connection. It accepts only the request's own host, and only when
 * the leaf certificate matches request.pin. A missing or non-X.509 leaf certificate is rejected.
 */
package app.casting

import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import app.support.shim.AppUtilities

class PinVerifier(private val request: CastRequest) : HostnameVerifier {
    override fun verify(hostname: String, session: SSLSession): Boolean {
        if (hostname != request.host) {
            return false
        }
        val certificate = session.getPeerCertificates().firstOrNull() as? X509Certificate ?: return false
        return AppUtilities.matchesCertificateHash(request.pin, certificate)
    }
}
