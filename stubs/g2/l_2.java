/*
 * Stand-in for the media engine's default extractors factory (also extractor.DefaultExtractorFactory):
 * of the engine's extractors it offers the H.264 stream reader formats.WrappableExtractor, and keeps
 * the flags, subtitle parser factory and transcoding switch it is given.
 */
package g2;

import android.net.Uri;
import extractor.ExtractorFactory;
import formats.WrappableExtractor;
import handlers.SharedHandler;
import java.util.List;
import java.util.Map;

public final class l_2 implements ExtractorFactory {
    public int flags;
    public SharedHandler subtitleParserFactory;
    public boolean textTranscoding;

    @Override public ExtractorFactory setFlags(int i) { flags = i; return this; }
    @Override public ExtractorFactory setHandler(SharedHandler handler) { subtitleParserFactory = handler; return this; }
    @Override public ExtractorFactory setEnabled(boolean force) { textTranscoding = force; return this; }
    @Override public n_2[] createExtractors() { return new n_2[] {new WrappableExtractor()}; }
    @Override public n_2[] createExtractors(Uri uri, Map<String, ? extends List<String>> headers) { return createExtractors(); }
}
