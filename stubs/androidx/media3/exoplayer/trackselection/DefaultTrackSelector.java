/*
 * Stand-in for the media engine's default track selector: getParameters() its parameters, b() and
 * setParametersInternal() set them; setParametersInternal() tells the player, which selects its
 * tracks again; a player built without one makes its own. a(groups) selects: an override's tracks,
 * none for a disabled type or another group of a type that an override of one of these groups
 * chooses, else the first track of each type's first default-flagged group or, but for text, its
 * first group.
 */
package androidx.media3.exoplayer.trackselection;

import android.content.Context;
import androidx.media3.common.TrackSelectionOverride;

public final class DefaultTrackSelector {
    private b2.m_2 parameters = b2.m_2.DEFAULT;

    public DefaultTrackSelector(Context context) {
    }

    public b2.m_2 getParameters() {
        return parameters;
    }

    public void b(b2.m_2 parameters) {
        this.parameters = parameters;
    }

    /** The player's reselection, run when setParametersInternal() sets new parameters. */
    public Runnable invalidated;

    public void setParametersInternal(b2.m_2 parameters) {
        this.parameters = parameters;
        if (invalidated != null) invalidated.run();
    }

    public media.player.TrackInfo a(java.util.List<media.player.TrackInfo.TrackGroup> groups) {
        java.util.Set<Integer> typesChosen = new java.util.HashSet<>();
        for (TrackSelectionOverride override : parameters.overrides.values()) if (groups.contains(override.mediaTrackGroup)) typesChosen.add(override.mediaTrackGroup.c);
        java.util.Map<Integer, media.player.TrackInfo.TrackGroup> picks = new java.util.HashMap<>();
        for (media.player.TrackInfo.TrackGroup group : groups) {
            if (group.d.length == 0 || typesChosen.contains(group.c) || parameters.disabledTrackTypes.contains(group.c)) continue;
            boolean isDefault = (group.d[0].e & 1) != 0;
            media.player.TrackInfo.TrackGroup pick = picks.get(group.c);
            if ((group.c != 3 || isDefault) && (pick == null || isDefault && (pick.d[0].e & 1) == 0)) picks.put(group.c, group);
        }
        java.util.List<media.player.TrackInfo.Group> selected = new java.util.ArrayList<>();
        for (media.player.TrackInfo.TrackGroup group : groups) {
            boolean[] chosen = new boolean[group.d.length];
            TrackSelectionOverride override = parameters.overrides.get(group);
            if (override != null) {
                for (int index : override.trackIndices) chosen[index] = true;
            } else if (picks.get(group.c) == group) {
                chosen[0] = true;
            }
            selected.add(new media.player.TrackInfo.Group(group, chosen));
        }
        return new media.player.TrackInfo(selected);
    }
}
