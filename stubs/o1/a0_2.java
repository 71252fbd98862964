/*
 * Stand-in for the media engine's audio sink, under its shortened name and the readable names the
 * app's forwarding sink (app.player.TaggedDelegate) overrides: it takes PCM buffers of a configured
 * format and plays them on an audio output. supportsFormat(format) says whether it takes the format.
 */
package o1;

import android.media.AudioDeviceInfo;

import androidx.media3.common.AudioAttributes;
import java.nio.ByteBuffer;

import media.player.PlaybackSettings;
import media.player.SegmentInfo;

public interface a0_2 {
    boolean supportsFormat(SegmentInfo format);

    /** 2 when the sink plays the format directly, 0 when it can't. */
    int getSupportLevel(SegmentInfo format);

    audio.FormatSupport getFormatSupport(SegmentInfo format);

    /** Sets up the output for format; outputChannels may map the input channels. */
    void configure(SegmentInfo format, int[] outputChannels) throws audio.ConfigurationException;

    /** Writes buffer at presentationTimeUs; true once the whole buffer is taken. */
    boolean handleBuffer(long presentationTimeUs, int count, ByteBuffer buffer) throws audio.WriteException;

    /** The played position in us, Long.MIN_VALUE before anything plays. */
    long getCurrentPositionUs(boolean sourceEnded);

    long getBufferSizeUs();

    boolean hasPendingData();

    boolean isEnded();

    void play();

    void playToEnd();

    void flush();

    void reset();

    void release();

    void requestDrain();

    void onDiscontinuity();

    void setVolume(float volume);

    void setPlayerFormat(PlaybackSettings parameters);

    PlaybackSettings getPlayerFormat();

    audio.SinkResult getSinkResult();

    void setAudioCapabilities(AudioAttributes attributes);

    void applyPlayerEvent(n1.q_2 playerId);

    void setListener(audio.SinkListener listener);

    void setSinkCallback(audio.SinkCallback callback);

    void setTimeSource(util.TimeSource timeSource);

    void setAuxEffect(analytics.AuxEffectInfo info);

    void setPreferredDevice(AudioDeviceInfo device);

    void setSessionId(int sessionId);

    void setStreamType(int streamType);

    void setSkipSilence(boolean skipSilence);

    void setOffloadMode(int mode);

    void setDelayPadding(int delay, int padding);

    void setOutputOffset(long offsetUs);

    void enableTunneling();

    void disableTunneling();
}
