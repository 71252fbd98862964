/*
 * Stand-in for the media engine's Util: getPcmFormat builds a PCM format,
 * inferContentTypeForUriAndMimeType infers a content type (0 DASH, 1 SmoothStreaming, 2 HLS, 4 other).
 */
package androidx.media3.common.util;

import android.net.Uri;

import media.player.FormatBuilder;
import media.player.SegmentInfo;

public final class Util {
    public static SegmentInfo getPcmFormat(int pcmEncoding, int channelCount, int sampleRate) {
        FormatBuilder builder = new FormatBuilder();
        builder.sampleMimeType = "audio/raw";
        builder.channelCount = channelCount;
        builder.sampleRate = sampleRate;
        builder.pcmEncoding = pcmEncoding;
        return builder.build();
    }

    /**
     * Unlike Media3, which maps the RTSP MIME type and rtsp URIs to content type 3, this stub
     * returns 4 for both.
     */
    public static int inferContentTypeForUriAndMimeType(Uri uri, String mimeType) {
        if (mimeType != null) {
            switch (mimeType) {
                case "application/dash+xml": return 0;
                case "application/vnd.ms-sstr+xml": return 1;
                case "application/x-mpegURL": return 2;
                default: return 4;
            }
        }
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(java.util.Locale.ROOT);
        if (path.endsWith(".mpd")) return 0;
        if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith(".ism/manifest")) return 1;
        if (path.endsWith(".m3u8")) return 2;
        return 4;
    }
}
