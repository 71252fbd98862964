/*
 * The casting receiver's TLS key manager: the server side always presents the one identity, its
 * private key and self-signed certificate.
 */
package app.casting

import java.net.Socket
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import javax.net.ssl.SSLEngine
import javax.net.ssl.X509ExtendedKeyManager

class PrivateKeyManager(val key: PrivateKey, val certificate: X509Certificate) : X509ExtendedKeyManager() {
    /**
     * An alias is offered only for the key's own algorithm; for example an EC key answers "EC"
     * requests and null for any other type.
     */
    private fun aliasFor(keyType: String?) = ALIAS.takeIf { keyType == key.algorithm }

    override fun getServerAliases(keyType: String?, issuers: Array<out Principal>?) = aliasFor(keyType)?.let { arrayOf(it) }

    override fun chooseServerAlias(keyType: String?, issuers: Array<out Principal>?, socket: Socket?) = aliasFor(keyType)

    override fun chooseEngineServerAlias(keyType: String?, issuers: Array<out Principal>?, engine: SSLEngine?) = aliasFor(keyType)

    /**
     * Only the fixed alias has a chain; any other alias gets null, as in getPrivateKey.
     */
    override fun getCertificateChain(alias: String?) = if (alias == ALIAS) arrayOf(certificate) else null

    override fun getPrivateKey(alias: String?) = if (alias == ALIAS) key else null

    /**
     * The manager holds no client identity, so both client lookups answer null.
     */
    override fun getClientAliases(keyType: String?, issuers: Array<out Principal>?): Array<String>? = null

    override fun chooseClientAlias(keyType: Array<out String>?, issuers: Array<out Principal>?, socket: Socket?): String? = null

    private companion object {
        /**
         * The name only has to match across these methods.
         */
        const val ALIAS = "identity"
    }
}
