/*
 * Stand-in for libVLC's video output window (see MediaPlayer.java): keeps the surface and size.
 */
package org.videolan.libvlc;

import android.graphics.SurfaceTexture;

public class AWindow {
    public SurfaceTexture surface;
    public int width;
    public int height;

    /** Sets the window size. */
    public void d(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Sets the surface that video goes to. */
    public void c(SurfaceTexture surface) {
        this.surface = surface;
    }

    /** Lets the surface go. */
    public void b() {
        surface = null;
    }
}
