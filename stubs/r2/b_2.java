/*
 * Stand-in for libVLC's video output helper under its shortened name: c is its window (AWindow),
 * holder the surface holder whose callbacks it takes, D gives it the surface to draw into; nothing
 * is drawn here.
 */
package r2;

import android.view.Surface;
import android.view.SurfaceHolder;

public class b_2 {
    public Object c;
    public SurfaceHolder holder;
    public Surface surface;

    public void D(Surface surface) {
        this.surface = surface;
    }
}
