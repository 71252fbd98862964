/*
 * Wraps one CommandFlags value so that two instances are equal exactly when their flags are equal.
 * The hash is taken from the flags' entries, not from the flags object itself.
 */
package media.player;

import android.util.SparseBooleanArray;

import checks.Assertions;
import util.KeyUtil;

/**
 * A set of commands backed by {@link CommandFlags}.
 */
public final class AvailableCommands {

    static {
        new SparseBooleanArray();
        Assertions.checkState(true);
        KeyUtil.fieldKey(0);
    }

    public final CommandFlags commands;

    public AvailableCommands(CommandFlags commands) {
        this.commands = commands;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AvailableCommands)) {
            return false;
        }
        // Any other type, including null, fails the instanceof test and yields false.
        return commands.equals(((AvailableCommands) obj).commands);
    }

    @Override
    public int hashCode() {
        return commands.entries.hashCode();
    }

}
