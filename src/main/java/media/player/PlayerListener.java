/*
 * Defines the callbacks a player can deliver to an observer: state changes such as playback state,
 * repeat and shuffle mode, volume, tracks, timeline, commands and errors, plus position
 * discontinuities carrying the old and new PositionInfo. Nothing here fixes the order or thread in
 * which they are delivered; whoever invokes them decides that.
 */
package media.player;

import androidx.media3.common.VideoSize;

import java.util.List;

import text.TextCues;

/**
 * Receives player events. Every method has an empty default body, so implementers override only
 * the events they need.
 */

public interface PlayerListener {

    default void onSurfaceSizeChanged(int width, int height) {
    }

    default void onMediaMetadataChanged(MediaDetails mediaMetadata) {
    }

    default void onMetadata(TrackMetadata metadata) {
    }

    default void onPlayerErrorChanged(PlaybackError error) {
    }

    default void onTrackSelectionParametersChanged(TrackSelectionSettings parameters) {
    }

    default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    default void onTimelineChanged(PlaybackTimeline timeline) {
    }

    default void onIsLoadingChanged(boolean isLoading) {
    }

    default void onPlaybackStateChanged(int playbackState) {
    }

    default void onPlayerError(PlaybackError error) {
    }

    default void onRepeatModeChanged(int repeatMode) {
    }

    default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    /**
     * Receives an AvailableCommands, while onCommandsChanged receives a Commands; both wrap a
     * CommandFlags, so an implementer can compare either by equals.
     */
    default void onAvailableCommandsChanged(AvailableCommands availableCommands) {
    }

    default void onCues(TextCues cues) {
    }

    default void onAudioSessionIdChanged(int audioSessionId) {
    }

    default void onIsPlayingChanged(boolean isPlaying) {
    }

    default void onSeekProcessed() {
    }

    /**
     * The list is a raw type, so the compiler does not check its element type.
     */
    default void onStaticMetadataChanged(List metadataList) {
    }

    default void onMediaItemTransition(MediaEntry mediaItem, int reason) {
    }

    default void onCommandsChanged(Commands commands) {
    }

    /**
     * Note the parameter order: the reason comes before the playWhenReady flag.
     */
    default void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {
    }

    default void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    default void onVolumeChanged(float volume) {
    }

    default void onTracksChanged(TrackInfo tracks) {
    }

    default void onCurrentMediaItemIndexChanged(int mediaItemIndex) {
    }

    /**
     * Both arguments are complete positions, so comparing their window, period and ad indices
     * shows what changed.
     */
    default void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
    }

    default void onPlaybackParametersChanged(PlaybackSettings playbackParameters) {
    }

    default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    default void onStateChanged() {
    }

    /** The events sent together, after each of them was delivered. */
    default void onEvents(Commands events) {
    }

    // The engine's shortened names for the same callbacks; each hands on to its readable one.

    default void G(TrackInfo tracks) {
        onTracksChanged(tracks);
    }

    default void H(boolean isPlaying) {
        onIsPlayingChanged(isPlaying);
    }

    default void a(VideoSize videoSize) {
    }

    default void e(PlaybackException error) {
        onPlayerError((PlaybackError) error);
    }

    default void f(int repeatMode) {
        onRepeatModeChanged(repeatMode);
    }

    default void n(boolean isLoading) {
        onIsLoadingChanged(isLoading);
    }

    default void q(MediaEntry mediaItem, int reason) {
        onMediaItemTransition(mediaItem, reason);
    }

    default void t(int reason, boolean playWhenReady) {
        onPlayWhenReadyChanged(reason, playWhenReady);
    }

    default void w(int playbackState) {
        onPlaybackStateChanged(playbackState);
    }

    default void x(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
        onPositionDiscontinuity(reason, oldPosition, newPosition);
    }

    default void y(PlaybackSettings playbackParameters) {
        onPlaybackParametersChanged(playbackParameters);
    }
}
