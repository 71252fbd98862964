/* Stand-in for the media engine's default audio sink builder: d the processor chain, f the output provider, a() builds the sink. */
package o1;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;

import androidx.media3.common.AudioAttributes;
import java.nio.ByteBuffer;

import media.player.PlaybackSettings;
import media.player.SegmentInfo;

public final class r0_2 {
    private final Context context;
    public l4.e_2 d;
    public i0_2 f;

    public r0_2(Context context) {
        this.context = context;
    }

    public Sink a() {
        return new Sink(d, f != null ? f : new h0_2(context).a());
    }

    /**
     * The default sink (also audio.SinkDelegate): it takes what its output provider can play,
     * opens an output for the configured format on the first buffer and plays into it. The public
     * fields are the ones a forwarding sink sets directly.
     */
    public static final class Sink implements a0_2 {
        public final l4.e_2 processors;
        public final i0_2 provider;
        public boolean drainRequested;
        public audio.SinkCallback sinkCallback;
        public analytics.AuxEffectInfo auxEffect;
        public PlaybackSettings outputFormat = PlaybackSettings.DEFAULT;
        private p_2 config;
        private i_2 output;
        private boolean playing;
        private boolean ended;
        private float volume = 1f;

        Sink(l4.e_2 processors, i0_2 provider) {
            this.processors = processors;
            this.provider = provider;
        }

        @Override
        public boolean supportsFormat(SegmentInfo format) {
            return !provider.selectDecoders(new media.audio.DecoderQuery(format)).entries.isEmpty();
        }

        @Override public int getSupportLevel(SegmentInfo format) { return supportsFormat(format) ? 2 : 0; }
        @Override public audio.FormatSupport getFormatSupport(SegmentInfo format) { return new audio.FormatSupport(); }

        @Override
        public void configure(SegmentInfo format, int[] outputChannels) throws audio.ConfigurationException {
            if (!supportsFormat(format)) throw new audio.ConfigurationException("Unsupported format " + format.o);
            int channels = outputChannels != null ? outputChannels.length : format.G;
            int encoding = format.I > 0 ? format.I : AudioFormat.ENCODING_PCM_16BIT;
            // Unlike the media engine's default sink, this stub gives the output a buffer size of
            // 0 and picks only a mono or a stereo channel mask, where the real sink sizes the
            // buffer from the format and maps each channel count to its own mask. It also drops
            // the open output as soon as the format changes, where the real sink keeps playing the
            // old configuration until its written data has drained.
            config = new p_2(encoding, format.H, channels, 0, encoding,
                    channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
            // The next buffer opens an output for the new config.
            if (output != null) output.release();
            output = null;
        }

        @Override
        public boolean handleBuffer(long presentationTimeUs, int count, ByteBuffer buffer) throws audio.WriteException {
            if (config == null) throw new audio.WriteException("Sink not configured");
            if (output == null) {
                output = provider.l(config);
                output.a(outputFormat);
                output.i(volume);
                if (playing) output.b();
            }
            ended = false;
            return output.q(presentationTimeUs, count, buffer);
        }

        @Override public long getCurrentPositionUs(boolean sourceEnded) { return output == null ? Long.MIN_VALUE : output.h(); }
        @Override public long getBufferSizeUs() { return output == null ? -9223372036854775807L : output.r(); }
        @Override public boolean hasPendingData() { return output != null && output.m(); }
        @Override public boolean isEnded() { return output == null || ended && !output.m(); }

        @Override
        public void play() {
            playing = true;
            if (output != null) output.b();
        }

        @Override
        public void playToEnd() {
            ended = true;
            if (output != null) output.o();
        }

        @Override
        public void flush() {
            if (output != null) output.f();
        }

        @Override
        public void reset() {
            if (output != null) output.release();
            output = null;
            playing = false;
            ended = false;
        }

        @Override public void release() { reset(); }
        @Override public void requestDrain() { drainRequested = true; }

        @Override
        public void setVolume(float volume) {
            this.volume = volume;
            if (output != null) output.i(volume);
        }

        @Override
        public void setPlayerFormat(PlaybackSettings parameters) {
            outputFormat = parameters;
            if (output != null) output.a(parameters);
        }

        @Override public PlaybackSettings getPlayerFormat() { return outputFormat; }
        @Override public void setSinkCallback(audio.SinkCallback callback) { sinkCallback = callback; }
        @Override public void setAuxEffect(analytics.AuxEffectInfo info) { auxEffect = info; }

        @Override
        public void setPreferredDevice(AudioDeviceInfo device) {
            if (output != null) output.setPreferredDevice(device);
        }

        // Nothing here reads what these set: the stand-in renders nothing beyond the output's PCM.
        @Override public audio.SinkResult getSinkResult() { return null; }
        @Override public void onDiscontinuity() { }
        @Override public void setAudioCapabilities(AudioAttributes attributes) { }
        @Override public void applyPlayerEvent(n1.q_2 playerId) { }
        @Override public void setListener(audio.SinkListener listener) { }
        @Override public void setTimeSource(util.TimeSource timeSource) { }
        @Override public void setSessionId(int sessionId) { }
        @Override public void setStreamType(int streamType) { }
        @Override public void setSkipSilence(boolean skipSilence) { }
        @Override public void setOffloadMode(int mode) { }
        @Override public void setDelayPadding(int delay, int padding) { }
        @Override public void setOutputOffset(long offsetUs) { }
        @Override public void enableTunneling() { }
        @Override public void disableTunneling() { }
    }
}
