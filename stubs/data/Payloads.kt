/* Stand-in for the media engine's timed payload consumer; the payload is its byte array reader (h1.w_2). */
package data

typealias PayloadBuffer = h1.w_2

fun interface TimedDataConsumer {
    fun consume(timeUs: Long, data: PayloadBuffer)
}
