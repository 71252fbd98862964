/*
 * Takes the result of a PixelCopy of the player's surface and, if the copy succeeded and belongs
 * to the current resetCount, scans every pixel with enough alpha, hashing it and counting strongly
 * green ones. It reports whether the frame is almost entirely green, with the hash and a
 * timestamp, to visualSample, and recycles the bitmap on every path.
 */
package app.player;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.PixelCopy;

/** Receives one surface-view frame sample and recycles the copied bitmap. */
public final class SurfaceSampleListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final LiveSession player;
    public final int generation;
    public final Bitmap bitmap;
    public final long requestedAtMs;

    public SurfaceSampleListener(LiveSession player, int generation, Bitmap bitmap, long requestedAtMs) {
        this.player = player;
        this.generation = generation;
        this.bitmap = bitmap;
        this.requestedAtMs = requestedAtMs;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        LiveSession player = this.player;
        // Cleared before the stale check, so even a dropped sample clears it.
        player.visualAlarm = false;
        if (this.generation != player.resetCount || result != 0) {
            this.bitmap.recycle();
            return;
        }
        Bitmap pixels = this.bitmap;
        int width = pixels.getWidth();
        int height = pixels.getHeight();
        int length = width * height;
        int[] values = new int[length];
        pixels.getPixels(values, 0, width, 0, 0, width, height);
        // 64-bit FNV-1a style hash over the visible pixels.
        long hash = -3750763034362895579L;
        int checked = 0;
        int green = 0;
        for (int i = 0; i < length; i++) {
            int argb = values[i];
            // Pixels with alpha below 16 are neither counted nor hashed.
            if (argb >>> 24 >= 16) {
                int red = (argb >>> 16) & 255;
                int greenChannel = (argb >>> 8) & 255;
                int blue = argb & 255;
                checked++;
                // The times-10 versus times-13 tests ask for green above 1.3 times red and blue in
                // integer math; for example r=40, g=200, b=40 passes since 2000 > 520 and 160 +
                // 160 > 80.
                if (greenChannel > 80 && greenChannel * 10 > red * 13 && greenChannel * 10 > blue * 13
                        && (greenChannel - blue) + (greenChannel - red) > 80) {
                    green++;
                }
                hash = (hash ^ (argb & 0xffffffffL)) * 1099511628211L;
            }
        }
        // At least 88% of the visible pixels are strongly green.
        boolean onColor = checked > 0 && green * 100 >= checked * 88;
        pixels.recycle();
        long now = SystemClock.elapsedRealtime();
        player.visualSample(onColor, "surface pixel sample", hash, now < this.requestedAtMs ? this.requestedAtMs : now);
    }
}
