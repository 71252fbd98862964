/*
 * Accepts a server only when its first certificate matches request.pin. On a mismatch it sets the
 * shared flag before throwing, which lets RequestTask report tls_pin instead of a generic
 * transport failure. Client certificates are always rejected, and no accepted issuers are
 * advertised.
 */
package app.casting

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager
import kotlin.jvm.internal.Ref
import app.support.shim.AppUtilities

class PinTrustManager(
    private val request: CastRequest,
    private val pinMismatch: Ref.BooleanRef,
) : X509TrustManager {
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        throw CertificateException("client certificate unsupported")
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        val certificate = chain?.firstOrNull()
        if (certificate == null || !AppUtilities.matchesCertificateHash(request.pin, certificate)) {
            pinMismatch.element = true
            throw CertificateException("pin mismatch")
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }
}
