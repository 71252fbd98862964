/*
 * Stand-in for the logging facade's logger under its shortened name: u logs a debug line, through
 * android.util.Log.
 */
package qj;

import android.util.Log;

public final class b_2 {
    private final String tag;

    b_2(String tag) {
        this.tag = tag;
    }

    public void u(String message) {
        Log.d(tag, message);
    }
}
