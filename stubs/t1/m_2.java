/*
 * Stand-in for the media engine's session callback under its shortened name.
 */
package t1;

public interface m_2 {
}
