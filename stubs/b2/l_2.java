/* Stand-in for the media engine's track selection parameters builder: l disables a track type, j clears its overrides, w holds the overrides. */
package b2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class l_2 {
    final Set<Integer> disabled = new HashSet<>();
    public final HashMap<media.player.TrackInfo.TrackGroup, e1.c1_2> w = new HashMap<>();

    public l_2(m_2 parameters) {
        disabled.addAll(parameters.disabledTrackTypes);
        w.putAll(parameters.overrides);
    }

    public l_2 l(int trackType, boolean disabled) {
        if (disabled) this.disabled.add(trackType); else this.disabled.remove(trackType);
        return this;
    }

    public l_2 j(int trackType) {
        w.values().removeIf(override -> override.a.c == trackType);
        return this;
    }
}
