/*
 * Stand-in for the media engine's session type under its shortened name.
 */
package c2;

public interface p_2 {
}
