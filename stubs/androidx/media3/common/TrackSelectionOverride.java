/* Stand-in for the media engine's track selection override: the track group and the chosen track indices. */
package androidx.media3.common;

import java.util.List;

public final class TrackSelectionOverride {
    public final media.player.TrackInfo.TrackGroup mediaTrackGroup;
    public final List<Integer> trackIndices;

    public TrackSelectionOverride(media.player.TrackInfo.TrackGroup group, List<Integer> trackIndices) {
        mediaTrackGroup = group;
        this.trackIndices = trackIndices;
    }
}
