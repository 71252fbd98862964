/* Stand-in for the media engine's AudioTrack output provider builder: c the buffer config, a() builds. */
package o1;

import android.content.Context;

public final class h0_2 {
    private final Context context;
    public d0.j_2 c = new d0.j_2();

    public h0_2(Context context) {
        this.context = context;
    }

    public media.audio.AudioDeviceManager a() {
        return new media.audio.AudioDeviceManager(context, c);
    }
}
