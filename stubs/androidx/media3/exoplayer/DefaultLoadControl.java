/* Stand-in for the media engine's load control: buffer durations in ms, a byte budget and its priorities. */
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.upstream.DefaultAllocator;
import java.util.Map;

public final class DefaultLoadControl {
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;
    public final int targetBufferBytes;
    public final boolean prioritizeTimeOverSizeThresholds;
    public final Map<String, Integer> targetBufferBytesByPlayer;

    /**
     * This stub drops the allocator and the back-buffer arguments, which Media3's load control
     * uses to allocate memory and keep played media.
     */
    public DefaultLoadControl(DefaultAllocator allocator, int minBufferAudioMs, int minBufferVideoMs, int maxBufferAudioMs, int maxBufferVideoMs,
            int bufferForPlaybackMs, int bufferForPlaybackLiveMs, int bufferForPlaybackAfterRebufferMs,
            int bufferForPlaybackAfterRebufferLiveMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds,
            boolean rebufferAware, int backBufferDurationMs, boolean retainBackBufferFromKeyframe,
            Map<String, Integer> targetBufferBytesByPlayer) {
        minBufferMs = Math.max(minBufferAudioMs, minBufferVideoMs);
        maxBufferMs = Math.max(maxBufferAudioMs, maxBufferVideoMs);
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
        this.targetBufferBytes = targetBufferBytes;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
        this.targetBufferBytesByPlayer = targetBufferBytesByPlayer;
    }

    /** Checks that value is at least min. */
    public static void assertGreaterOrEqual(String name, int value, int min, String minName) {
        if (value < min) throw new IllegalArgumentException(name + " cannot be less than " + minName);
    }
}
