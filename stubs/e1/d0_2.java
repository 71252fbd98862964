/* Stand-in for the media engine's local configuration of a media item: a the URI, b the MIME type. */
package e1;

import android.net.Uri;

import java.util.List;

public final class d0_2 {
    public final Uri a;
    public final String b;

    public d0_2(Uri uri, String mimeType, Object drm, List<Object> streamKeys, List<?> subtitles, long imageDurationMs) {
        a = uri;
        b = mimeType;
    }
}
