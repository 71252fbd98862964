/* Stand-in for the media engine's MimeTypes: normalizeMimeType maps a MIME type's known aliases. */
package androidx.media3.common;

public final class MimeTypes {
    public static String normalizeMimeType(String mimeType) {
        if ("audio/x-flac".equals(mimeType)) return "audio/flac";
        if ("audio/mp3".equals(mimeType)) return "audio/mpeg";
        return mimeType;
    }
}
