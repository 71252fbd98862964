/* Stand-in for the media engine's video renderer builder: c codec selector, d adapter factory, e joining time, f decoder fallback, g handler, h listener, i max dropped frames. */
package e2;

import android.content.Context;
import android.os.Handler;

public final class k_2 {
    public final Context a;
    public v1.r_2 c;
    public v1.i_2 d;
    public long e;
    public boolean f;
    public Handler g;
    public m1.x_2 h;
    public int i;

    public k_2(Context context) {
        a = context;
    }
}
