/* Stand-in for the media engine's player builder: component suppliers, timeouts, priority and audio settings; C marks it built. */
package m1;

import android.content.Context;
import android.os.Looper;
import androidx.media3.common.AudioAttributes;

public final class m_2 {
    public final Context a;
    public Looper b;
    public l_2 c;
    public l_2 d;
    public l_2 e;
    public l_2 f;
    public AudioAttributes j;
    public boolean k;
    public boolean l;
    public int n;
    public int x;
    public int y;
    public int z;
    public boolean C;

    public m_2(Context context) {
        a = context;
        Looper looper = Looper.myLooper();
        b = looper != null ? looper : Looper.getMainLooper();
    }
}
