/* Stand-in for the media engine's decoder, as the owner its output buffers go back to. */
package decoder

fun interface BufferOwner {
    fun releaseOutputBuffer(buffer: OutputBuffer)
}
