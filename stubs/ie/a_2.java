/* Stand-in for the MPEG audio bitstream reader (JLayer's Bitstream, under the name the app uses); hands on to javazoom:jlayer. */
package ie;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

public final class a_2 {
    /** Frame size, word pointer and bit index; -1 in all three ends the current frame. */
    public int b = -1;
    public int d = -1;
    public int e = -1;
    public final InputStream i;
    final Bitstream stream;

    public a_2(InputStream in) {
        i = in;
        stream = new Bitstream(in);
    }

    /** Reads the next frame header, or null at the end of the stream. */
    public Frame d() throws BitstreamException {
        if (b == -1 && d == -1 && e == -1) stream.closeFrame();
        Header header = stream.readFrame();
        if (header == null) return null;
        b = header.framesize;
        d = e = 0;
        return new Frame(header);
    }

    /** A frame header: a is the layer. */
    public static final class Frame {
        public final int a;
        final Header header;

        Frame(Header header) {
            this.header = header;
            a = header.layer();
        }
    }
}
