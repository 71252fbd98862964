/*
 * Stand-in for the event bus's message publication under its shortened name: c records that the
 * message reached at least one batch of handlers.
 */
package app.cache;

public class a_2 {
    public volatile boolean c;
}
