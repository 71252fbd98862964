/*
 * The live session's frame-rate arbitration state, read and written under its own monitor: the
 * generation reports must match, the priority of the best source seen and the last rate taken.
 */
package app.sync;

public final class PlayerLock {
    public long generation;
    public int bestPriority;
    public Double lastFrameRate;
}
