/*
 * Stand-in for the media engine's track selection parameters builder: setTrackTypeDisabled
 * disables a track type, clearOverridesOfType clears its overrides, overrides holds them.
 */
package b2;

import androidx.media3.common.TrackSelectionOverride;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class l_2 {
    final Set<Integer> disabled = new HashSet<>();
    public final HashMap<media.player.TrackInfo.TrackGroup, TrackSelectionOverride> overrides = new HashMap<>();

    public l_2(m_2 parameters) {
        disabled.addAll(parameters.disabledTrackTypes);
        overrides.putAll(parameters.overrides);
    }

    public l_2 setTrackTypeDisabled(int trackType, boolean disabled) {
        if (disabled) this.disabled.add(trackType); else this.disabled.remove(trackType);
        return this;
    }

    public l_2 clearOverridesOfType(int trackType) {
        overrides.values().removeIf(override -> override.mediaTrackGroup.c == trackType);
        return this;
    }
}
