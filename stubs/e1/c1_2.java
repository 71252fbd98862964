/* Stand-in for the media engine's track selection override: a the track group, b the chosen track indices. */
package e1;

import java.util.List;

public final class c1_2 {
    public final media.player.TrackInfo.TrackGroup a;
    public final List<Integer> b;

    public c1_2(media.player.TrackInfo.TrackGroup group, List<Integer> trackIndices) {
        a = group;
        b = trackIndices;
    }
}
