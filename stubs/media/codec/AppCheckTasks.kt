/*
 * Stand-in for App Check's reCAPTCHA provider (CodecSource) and its exchange call (DecoderTask):
 * the exchange goes to the App Check backend, which isn't here, so it fails.
 */
package media.codec

import java.util.concurrent.Callable
import java.util.concurrent.Executor
import request.DecoderRequest

class CodecSource(override val executor: Executor) : provider.TokenProvider

class DecoderTask(private val kind: Int, private val provider: provider.TokenProvider, private val request: DecoderRequest) :
    Callable<Any?> {
    override fun call(): Any? = throw UnsupportedOperationException("No App Check backend")
}
