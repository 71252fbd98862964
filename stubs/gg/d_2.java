/*
 * Stand-in for the event bus's message filter type under its shortened name; fg.b_2, the
 * condition filter, is its one kind.
 */
package gg;

public interface d_2 {
}
