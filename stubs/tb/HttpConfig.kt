/*
 * Stand-in for the SMB client library's configuration and its builder under the names the code
 * uses: timeouts in milliseconds, the socket factory and the authenticators (interceptors), handed
 * on to smbj's SmbConfig.
 */
package tb

import com.hierynomus.smbj.SmbConfig
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory

class HttpConfig {
    /** How long one request and its answer may take, the connection's setup included. */
    var connectTimeoutMillis = 60_000L
    var readTimeoutMillis = 60_000L
    var writeTimeoutMillis = 60_000L
    var socketFactory: SocketFactory = SocketFactory.getDefault()
    var interceptors: List<ib.NetworkInterceptor> = listOf(ub.RetryInterceptor())

    fun smbConfig(): SmbConfig = SmbConfig.builder()
        .withTransactTimeout(connectTimeoutMillis, MILLISECONDS)
        .withReadTimeout(readTimeoutMillis, MILLISECONDS)
        .withWriteTimeout(writeTimeoutMillis, MILLISECONDS)
        .withSocketFactory(socketFactory)
        .withAuthenticators(interceptors.map { it.factory })
        .build()

    class Builder {
        val config = HttpConfig()

        /** The timeouts are kept in milliseconds already, so the unit changes nothing. */
        fun timeUnit(unit: TimeUnit) = this

        fun setInterceptors(interceptors: List<ib.NetworkInterceptor>) = apply { config.interceptors = interceptors }

        fun build() = config
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
