/*
 * Wraps another v1.i_2 so that codec creation through b can get a second attempt, logging each
 * attempt and its outcome with elapsed milliseconds measured from System.nanoTime. retryUsed
 * limits this to one retry per wrapper instance, across all calls and threads.
 */
package app.player

import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import com.google.android.gms.internal.firebase_auth_api.h
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Retries codec creation once when c2.dolby.eac3.decoder fails to configure
 * for audio/eac3 with the given MediaCodec error. The outcome of the retry is
 * reported; if the retry fails too, its exception is rethrown.
 */
internal class CodecRetryDecoder(
    private val delegate: v1.i_2,
    private val retryOnFailure: Boolean,
    private val logger: e9.o,
) : v1.i_2 {
    private val errorClassifier: (Exception) -> Any? = MultiFunction(0)
    private val retryUsed = AtomicBoolean(false)

    @Throws(IOException::class)
    override fun b(configuration: h): MediaCodecAdapter {
        // The casts assume configuration.a and configuration.c hold MediaCodecInfo and e1.u_2; any other
        // type throws ClassCastException before the first attempt.
        val codecInfo = configuration.a as MediaCodecInfo
        val codecName = codecInfo.a
        val format = configuration.c as e1.u_2
        val mimeType = format.o

        val firstAttemptStart = System.nanoTime()
        return try {
            delegate.b(configuration)
        } catch (error: Exception) {
            if (!shouldRetry(error, codecName, mimeType)) {
                throw error
            }

            val retryStart = System.nanoTime()
            logger("codecInitRetry outcome=attempt firstAttemptMs=${firstAttemptStart.elapsedMillis()} codec=$codecName")
            try {
                delegate.b(configuration).also {
                    logger(
                        "codecInitRetry outcome=success elapsedMs=${retryStart.elapsedMillis()} " +
                            "totalElapsedMs=${firstAttemptStart.elapsedMillis()} codec=$codecName",
                    )
                }
            } catch (retryError: Exception) {
                // The first failure is attached as suppressed so both stack traces surface. The
                // identity check avoids suppressing an exception into itself, which
                // Throwable.addSuppressed rejects.
                if (retryError !== error) {
                    retryError.addSuppressed(error)
                }
                logger(
                    "codecInitRetry outcome=failure elapsedMs=${retryStart.elapsedMillis()} " +
                        "totalElapsedMs=${firstAttemptStart.elapsedMillis()} codec=$codecName",
                )
                throw retryError
            }
        }
    }

    private fun shouldRetry(
        error: Exception,
        codecName: String,
        mimeType: String?,
    ): Boolean {
        // compareAndSet comes last in the && chain, so only an error that matches every other
        // condition uses up the retry; a non-matching failure leaves it available.
        return retryOnFailure &&
            codecName == "c2.dolby.eac3.decoder" &&
            mimeType == "audio/eac3" &&
            errorClassifier(error) == "android.media.MediaCodec.error_neg_-2147483648" &&
            retryUsed.compareAndSet(false, true)
    }

    companion object {
        /**
         * Turns a System.nanoTime start into whole elapsed milliseconds, truncating; for example,
         * 2,500,000 ns gives 2.
         */
        private fun Long.elapsedMillis(): Long = (System.nanoTime() - this) / 1_000_000
    }
}
