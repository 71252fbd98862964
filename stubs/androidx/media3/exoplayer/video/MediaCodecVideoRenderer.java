/*
 * Stand-in for the media engine's MediaCodec video renderer. H0 makes the video sink provider,
 * getMediaFormat the codec's MediaFormat for a format, onInputFormatChanged takes a new input format
 * from its holder and onOutputFormatChanged an output format; the stand-in decodes and renders no frames.
 */
package androidx.media3.exoplayer.video;

import android.content.Context;
import android.media.MediaFormat;

import androidx.media3.exoplayer.DecoderReuseEvaluation;
import media.player.SegmentInfo;

public class MediaCodecVideoRenderer extends m1.a_2 {
    public final e2.k_2 builder;
    public SegmentInfo inputFormat;
    public SegmentInfo outputFormat;

    public MediaCodecVideoRenderer(e2.k_2 builder) {
        this.builder = builder;
    }

    public e2.y H0(Context context, e2.d0_2 videoFrameReleaseControl) {
        return new e2.y();
    }

    public MediaFormat getMediaFormat(SegmentInfo format, String codecMimeType, bi.a_2 codecMaxValues, float operatingRate,
            boolean deviceNeedsNoPostProcessWorkaround, int tunnelingAudioSessionId) {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(codecMimeType, format.v, format.w);
        if (format.z > 0) mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, format.z);
        if (format.E != null) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, format.E.a);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, format.E.b);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, format.E.c);
        }
        if (codecMaxValues != null) {
            mediaFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, codecMaxValues.width);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, codecMaxValues.height);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, codecMaxValues.inputSize);
        }
        if (operatingRate > 0) mediaFormat.setFloat(MediaFormat.KEY_OPERATING_RATE, operatingRate);
        if (tunnelingAudioSessionId != 0) mediaFormat.setInteger(MediaFormat.KEY_AUDIO_SESSION_ID, tunnelingAudioSessionId);
        return mediaFormat;
    }

    /** Takes the holder's format (b) as the new input format. */
    public DecoderReuseEvaluation onInputFormatChanged(android.support.v4.media.session.s_2 formatHolder) throws media.player.PlaybackError {
        inputFormat = (SegmentInfo) formatHolder.b;
        return null;
    }

    public void onOutputFormatChanged(SegmentInfo format, MediaFormat mediaFormat) {
        outputFormat = format;
    }

    @Override
    public String getName() {
        return "MediaCodecVideoRenderer";
    }
}
