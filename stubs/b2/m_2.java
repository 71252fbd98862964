/* Stand-in for the media engine's track selection parameters: the disabled track types and the overrides by group. */
package b2;

import androidx.media3.common.TrackSelectionOverride;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class m_2 extends media.player.TrackSelectionSettings {
    public final Set<Integer> disabledTrackTypes;
    public final Map<media.player.TrackInfo.TrackGroup, TrackSelectionOverride> overrides;

    public static final m_2 DEFAULT = new m_2();

    private m_2() {
        disabledTrackTypes = new HashSet<>();
        overrides = new HashMap<>();
    }

    public m_2(l_2 builder) {
        disabledTrackTypes = new HashSet<>(builder.disabled);
        overrides = new HashMap<>(builder.overrides);
    }
}
