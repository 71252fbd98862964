/*
 * Stand-in for libVLC's LibVLC (see MediaPlayer.java): the library instance with its options.
 */
package org.videolan.libvlc;

import android.content.Context;
import java.util.List;

public class LibVLC {
    public final Context context;
    public final List<String> options;
    public boolean released;

    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options;
    }

    public void release() {
        released = true;
    }
}
