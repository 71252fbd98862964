/* Stand-in for the media engine's MimeTypes: p normalizes a MIME type's known aliases. */
package e1;

public final class m0_2 {
    public static String p(String mimeType) {
        if ("audio/x-flac".equals(mimeType)) return "audio/flac";
        if ("audio/mp3".equals(mimeType)) return "audio/mpeg";
        return mimeType;
    }
}
