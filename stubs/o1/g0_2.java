/* Stand-in for the media engine's AudioTrack audio output: a the AudioTrack it writes to. */
package o1;

import android.media.AudioDeviceInfo;
import android.media.AudioTrack;

import java.nio.ByteBuffer;

import media.player.PlaybackSettings;

/**
 * Plays through one AudioTrack by calling it directly; playback parameters, the player id and the
 * listener are only stored here, and times in microseconds are frame counts times 1,000,000 over
 * the track's sample rate.
 */
public final class g0_2 implements i_2 {
    public final AudioTrack a;
    private PlaybackSettings parameters = PlaybackSettings.DEFAULT;
    private p0_2 listener;
    private n1.q_2 playerId;

    public g0_2(AudioTrack track) {
        a = track;
    }

    @Override public void a(PlaybackSettings parameters) { this.parameters = parameters; }
    @Override public void b() { a.play(); }
    @Override public void c() { a.pause(); }
    @Override public PlaybackSettings d() { return parameters; }
    @Override public void e(n1.q_2 playerId) { this.playerId = playerId; }
    @Override public void f() { a.flush(); }
    @Override public void g(int effectId, int sendLevel) { a.attachAuxEffect(effectId); a.setAuxEffectSendLevel(sendLevel); }

    @Override
    public long h() {
        return (0xFFFFFFFFL & a.getPlaybackHeadPosition()) * 1_000_000L / a.getSampleRate();
    }

    @Override public void i(float volume) { a.setVolume(volume); }
    @Override public void j(p0_2 listener) { this.listener = listener; }
    @Override public boolean k() { return false; }

    @Override
    public boolean l(p_2 first, k_2 mode, p_2 second) {
        return first != null && second != null && first.a == second.a && first.b == second.b && first.c == second.c;
    }

    @Override public boolean m() { return a.getPlayState() == AudioTrack.PLAYSTATE_PLAYING; }
    @Override public int n() { return a.getAudioSessionId(); }
    @Override public void o() { a.stop(); }
    @Override public int p() { return a.getSampleRate(); }

    @Override
    public boolean q(long timeUs, int count, ByteBuffer buffer) {
        int remaining = buffer.remaining();
        int written = a.write(buffer, remaining, AudioTrack.WRITE_NON_BLOCKING);
        return written == remaining;
    }

    @Override
    public long r() {
        return a.getBufferSizeInFrames() * 1_000_000L / a.getSampleRate();
    }

    @Override public void release() { a.release(); }
    @Override public void setPreferredDevice(AudioDeviceInfo audioDeviceInfo) { a.setPreferredDevice(audioDeviceInfo); }
}
