/* Stand-in for the media engine's player builder: component suppliers, timeouts, priority and audio settings; buildCalled marks it built. */
package m1;

import android.content.Context;
import android.os.Looper;
import androidx.media3.common.AudioAttributes;

public final class m_2 {
    public final Context context;
    public Looper looper;
    public l_2 renderersFactorySupplier;
    public l_2 mediaSourceFactorySupplier;
    public l_2 trackSelectorSupplier;
    public l_2 loadControlSupplier;
    public AudioAttributes audioAttributes;
    public boolean handleAudioFocus;
    public boolean handleAudioBecomingNoisy;
    public int priority;
    public int x;
    public int y;
    public int z;
    public boolean buildCalled;

    public m_2(Context context) {
        this.context = context;
        Looper looper = Looper.myLooper();
        this.looper = looper != null ? looper : Looper.getMainLooper();
    }
}
