/* Stand-in for Media3's Player interface: the state constants and the readable accessors the app calls. */
package androidx.media3.common;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int getPlaybackState();

    boolean isPlaying();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    boolean isLoading();

    long getCurrentPosition();

    long getContentPosition();

    long getBufferedPosition();

    long getDuration();

    long getCurrentLiveOffset();

    int getPlaybackSuppressionReason();

    media.player.TrackInfo getCurrentTracks();

    void setMediaItem(media.player.MediaEntry mediaItem);

    void prepare();

    void stop();

    void release();
}
