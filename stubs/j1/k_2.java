/*
 * Stand-in for the media engine's data spec under its shortened name: a is the URI, e the
 * position to read from and f the length to read (-1 to the end).
 */
package j1;

import android.net.Uri;

public final class k_2 {
    public final Uri a;
    public final long e;
    public final long f;

    public k_2(Uri a, long e, long f) {
        this.a = a;
        this.e = e;
        this.f = f;
    }
}
