/* Stand-in for the media engine's decoder reuse evaluation: a the decoder name. */
package m1;

public final class d_2 {
    public final String a;

    public d_2(String decoderName) {
        a = decoderName;
    }
}
