/* Stand-in for the media engine's Tracks (also e1.h1_2): a the track groups with their support and selection. */
package media.player;

import java.util.Collections;
import java.util.List;

public final class TrackInfo {
    public static final TrackInfo EMPTY = new TrackInfo(Collections.emptyList());

    public final List<Group> a;

    public TrackInfo(List<Group> groups) {
        a = groups;
    }

    /** A group as the player offers it: a its length, b the group, e which tracks are selected, a(i) whether a track is supported. */
    public static final class Group {
        public final int a;
        public final TrackGroup b;
        public final boolean[] e;

        public Group(TrackGroup group, boolean[] selected) {
            a = group.d.length;
            b = group;
            e = selected;
        }

        /** Whether a track is supported: the stand-in renders nothing, so it takes every format. */
        public boolean a(int trackIndex) {
            return true;
        }
    }

    /** A group of formats of one track type c (1 audio, 2 video, 3 text). */
    public static final class TrackGroup {
        public final int c;
        public final SegmentInfo[] d;

        public TrackGroup(int type, SegmentInfo... formats) {
            c = type;
            d = formats;
        }
    }
}
