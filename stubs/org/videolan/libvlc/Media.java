/*
 * Stand-in for libVLC's Media (see MediaPlayer.java): keeps its source, the options added with e
 * and the hardware decoder setting.
 */
package org.videolan.libvlc;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import org.videolan.libvlc.interfaces.IMedia;

public class Media implements IMedia {
    public final Object source;
    public final List<String> options = new ArrayList<>();
    public boolean hwDecoder = true;

    public Media(LibVLC libVlc, Uri uri) {
        source = uri;
    }

    public Media(LibVLC libVlc, AssetFileDescriptor asset) {
        source = asset;
    }

    /** Adds an option. */
    public void e(String option) {
        options.add(option);
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoder = enabled;
    }
}
