/*
 * Stand-in for the media engine's static helpers: checks, the playback state name, a format's log
 * string, a frame rate from frame intervals, a font's emoji metadata and the stereo PCM processor. An instance is
 * Firestore's in-memory persistence (the same shortened name): A0 runs a named transaction.
 */
package ea;

import media.player.SegmentInfo;

public final class f0_2 {
    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }

    public static String getStateString(int state) {
        switch (state) {
            case 1: return "IDLE";
            case 2: return "BUFFERING";
            case 3: return "READY";
            case 4: return "ENDED";
            default: return "UNKNOWN(" + state + ")";
        }
    }

    public static String toLogString(SegmentInfo format) {
        if (format == null) return "null";
        StringBuilder text = new StringBuilder("id=").append(format.a).append(", mimeType=").append(format.o);
        if (format.k != null) text.append(", codecs=").append(format.k);
        if (format.j != -1) text.append(", bitrate=").append(format.j);
        if (format.v != -1 && format.w != -1) text.append(", res=").append(format.v).append('x').append(format.w);
        if (format.z != -1) text.append(", fps=").append(format.z);
        if (format.G != -1) text.append(", channels=").append(format.G);
        if (format.H != -1) text.append(", sample_rate=").append(format.H);
        if (format.d != null) text.append(", language=").append(format.d);
        if (format.b != null) text.append(", label=").append(format.b);
        return text.toString();
    }

    /**
     * The frame rate of a full window of 12 frame intervals in microseconds, from their median so
     * that one late frame does not move it; null while the window is filling.
     */
    public static Double P(java.util.List<Long> intervalsUs) {
        if (intervalsUs.size() < 12) return null;
        java.util.List<Long> sorted = new java.util.ArrayList<>(intervalsUs);
        java.util.Collections.sort(sorted);
        double median = (sorted.get(5) + sorted.get(6)) / 2.0;
        return 1_000_000.0 / median;
    }

    /**
     * The emoji metadata of a font: its 'meta' table, found in the OpenType table directory (a
     * 12-byte header, then 16-byte records of tag, checksum, offset and length).
     */
    public static java.nio.ByteBuffer t0(java.nio.ByteBuffer font) throws java.io.IOException {
        int tables = font.getShort(4) & 0xFFFF;
        for (int i = 0; i < tables; i++) {
            int record = 12 + 16 * i;
            if (font.getInt(record) == 0x6D657461) {
                java.nio.ByteBuffer table = font.duplicate();
                table.position(font.getInt(record + 8));
                table.limit(table.position() + font.getInt(record + 12));
                return table.slice();
            }
        }
        throw new java.io.IOException("Cannot read metadata.");
    }

    /** An audio processor that mixes PCM down to stereo. */
    public static StereoMixer f() {
        return new StereoMixer();
    }

    public static final class StereoMixer {
        public final int outputChannelCount = 2;
    }

    public void A0(String name, Runnable transaction) {
        transaction.run();
    }
}
