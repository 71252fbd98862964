/*
 * Stops retries for client HTTP errors and leaves every other load error to the superclass policy.
 */
package app.player

import androidx.media3.common.C
import java.io.IOException

/**
 * Load error policy that gives up at once on HTTP 4xx responses other than 408 and 429.
 */
class HttpRetryPolicy(
    loadErrorHandlingPolicy: Int,
) : l9.e_2(loadErrorHandlingPolicy) {
    override fun getRetryDelayMsFor(info: a3.e0_2): Long {
        val error = info.exception as IOException
        if (error is j1.t_2) {
            val statusCode = error.responseCode
            // For example, 404 returns the no-retry value, while 408, 429 and 503 go to super.getRetryDelayMsFor,
            // as does any error that is not a j1.t_2.
            val retryable = statusCode == 408 || statusCode == 429 || statusCode in 500..599
            // TIME_UNSET: do not retry.
            if (!retryable && statusCode in 400..499) return C.TIME_UNSET
        }
        return super.getRetryDelayMsFor(info)
    }
}
