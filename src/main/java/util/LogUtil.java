/* Logging helper: one message under a tag. */
package util;

import android.util.Log;

public final class LogUtil {
    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
