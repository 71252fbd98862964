/* Stand-in for the media engine's decoder reuse evaluation: the decoder name, the result and the discard reasons. */
package androidx.media3.exoplayer;

public final class DecoderReuseEvaluation {
    public final String decoderName;
    public final int result;
    public final int discardReasons;

    public DecoderReuseEvaluation(String decoderName, int result, int discardReasons) {
        this.decoderName = decoderName;
        this.result = result;
        this.discardReasons = discardReasons;
    }
}
