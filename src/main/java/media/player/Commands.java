/*
 * Holds a CommandFlags set and answers membership queries against its entries. Equality is
 * delegated to the flags and the hash to their entries.
 */
package media.player;

/**
 * A set of commands backed by {@link CommandFlags}.
 */
public final class Commands {


    public final CommandFlags flags;

    public Commands(CommandFlags flags) {
        this.flags = flags;
    }

    /**
     * Returns whether any of the given commands is set.
     */
    public boolean containsAny(int... commands) {
        // Stops at the first command whose entry is set; an empty argument list never enters the
        // loop and returns false.
        for (int command : commands) {
            if (flags.entries.get(command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Commands)) {
            return false;
        }
        Commands that = (Commands) obj;
        return this.flags.equals(that.flags);
    }

    @Override
    public int hashCode() {
        return flags.entries.hashCode();
    }

}
