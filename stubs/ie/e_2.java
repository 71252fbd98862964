/* Stand-in for JLayer's frame decoder under the name the app uses; hands on to javazoom:jlayer. */
package ie;

import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.SampleBuffer;

public final class e_2 {
    private final Decoder decoder = new Decoder();

    /** Decodes the frame that reader has just read and returns its PCM. */
    public a3.h a(a_2 reader, a_2.Frame frame) throws DecoderException {
        return new a3.h((SampleBuffer) decoder.decodeFrame(frame.header, reader.stream));
    }
}
