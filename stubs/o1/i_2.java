/* Stand-in for the media engine's audio output, one AudioTrack's worth of playback. */
package o1;

import android.media.AudioDeviceInfo;

import java.nio.ByteBuffer;

import media.player.PlaybackSettings;

public interface i_2 {
    /** Sets the playback parameters. */
    void a(PlaybackSettings parameters);

    /** Plays. */
    void b();

    /** Pauses. */
    void c();

    /** The playback parameters. */
    PlaybackSettings d();

    /** Sets the player id. */
    void e(n1.q_2 playerId);

    /** Flushes. */
    void f();

    /** Attaches an aux effect at a send level. */
    void g(int effectId, int sendLevel);

    /** The played position in us. */
    long h();

    /** Sets the volume. */
    void i(float volume);

    /** Sets the listener. */
    void j(p0_2 listener);

    /** Whether playback is offloaded. */
    boolean k();

    /** Whether an output of config first, in mode, can go on as second. */
    boolean l(p_2 first, k_2 mode, p_2 second);

    /** Whether the written data is not yet played. */
    boolean m();

    /** The audio session id. */
    int n();

    /** Stops once the written data has played. */
    void o();

    /** The sample rate. */
    int p();

    /** Writes count frames of buffer at timeUs; false when the output takes none now. */
    boolean q(long timeUs, int count, ByteBuffer buffer);

    /** The buffer size in us. */
    long r();

    void release();

    void setPreferredDevice(AudioDeviceInfo audioDeviceInfo);
}
