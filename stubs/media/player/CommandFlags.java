/* Stand-in for the media engine's flag set of player commands: entries maps each command to whether it is set. */
package media.player;

import android.util.SparseBooleanArray;

public final class CommandFlags {
    public final SparseBooleanArray entries;

    public CommandFlags(SparseBooleanArray entries) {
        this.entries = entries;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CommandFlags && entries.equals(((CommandFlags) obj).entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
