/* Stand-in for an API 29 helper class: n drops a codec format's HDR metadata keys. */
package io.flutter.plugin.platform;

import android.media.MediaFormat;

public final class o {
    public static void n(MediaFormat format) {
        format.removeKey(MediaFormat.KEY_HDR_STATIC_INFO);
        format.removeKey(MediaFormat.KEY_HDR10_PLUS_INFO);
    }
}
