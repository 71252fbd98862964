/*
 * Stand-in for the media engine's MPEG audio header parser: setForHeaderData(header) fills the frame
 * size, sample rate, MIME type and channel count.
 */
package g2;

public final class y {
    private static final int[] RATES = {44100, 48000, 32000};
    private static final int[][] KBPS_V1 = {
        {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
        {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
        {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}};
    private static final int[][] KBPS_V2 = {
        {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
        {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

    public int frameSize;
    public int sampleRate;
    public String mimeType;
    public int channels;

    /** Parses a 32-bit frame header; false when it is not a valid MPEG audio header. */
    public boolean setForHeaderData(int header) {
        if ((header & 0xFFE00000) != 0xFFE00000) return false;
        int version = (header >>> 19) & 3;
        int layer = (header >>> 17) & 3;
        int bitrateIndex = (header >>> 12) & 15;
        int rateIndex = (header >>> 10) & 3;
        if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return false;
        int rate = RATES[rateIndex];
        if (version == 2) rate /= 2; else if (version == 0) rate /= 4;
        int padding = (header >>> 9) & 1;
        int layerNumber = 4 - layer;
        boolean v1 = version == 3;
        int kbps = v1 ? KBPS_V1[layerNumber - 1][bitrateIndex - 1] : KBPS_V2[layerNumber == 1 ? 0 : 1][bitrateIndex - 1];
        if (layerNumber == 1) {
            frameSize = (12000 * kbps / rate + padding) * 4;
        } else {
            frameSize = (v1 || layerNumber == 2 ? 144000 : 72000) * kbps / rate + padding;
        }
        // Unlike the media engine's header, which also sets the version, bitrate and samples per
        // frame, this stub fills only the frame size, sample rate, MIME type and channel count.
        sampleRate = rate;
        mimeType = layerNumber == 1 ? "audio/mpeg-L1" : layerNumber == 2 ? "audio/mpeg-L2" : "audio/mpeg";
        channels = ((header >>> 6) & 3) == 3 ? 1 : 2;
        return true;
    }
}
