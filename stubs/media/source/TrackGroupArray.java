/*
 * Stand-in for the media engine's track group array: the groups a media period exposes, each of
 * one track type (the engine's numbers: 1 audio, 2 video, 3 text).
 */
package media.source;

import java.util.List;

public final class TrackGroupArray {
    public final List<TrackGroup> groups;

    public TrackGroupArray(List<TrackGroup> groups) {
        this.groups = groups;
    }

    public static final class TrackGroup {
        public final int type;

        public TrackGroup(int type) {
            this.type = type;
        }
    }
}
