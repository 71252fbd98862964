/*
 * Stand-ins for the media engine's subtitle decoder (the output buffers it may hand out again) and
 * its output buffer, which goes back to its owner when released.
 */
package subtitle

import decoder.BufferOwner
import java.util.ArrayDeque
import text.TextOutputBuffer

open class SubtitleDecoder {
    val availableBuffers = ArrayDeque<TextOutputBuffer>()
}

class SubtitleBuffer(private val owner: BufferOwner) : TextOutputBuffer() {
    override fun release() = owner.releaseOutputBuffer(this)
}
