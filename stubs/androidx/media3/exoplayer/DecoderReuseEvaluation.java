/* Stand-in for the media engine's decoder reuse evaluation: a the decoder name, d the result, e the discard reasons. */
package m1;

public final class d_2 {
    public final String a;
    public final int d;
    public final int e;

    public d_2(String decoderName, int result, int discardReasons) {
        a = decoderName;
        d = result;
        e = discardReasons;
    }
}
