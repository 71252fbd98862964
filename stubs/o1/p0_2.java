/* Stand-in for the media engine's audio output listener. */
package o1;

public interface p0_2 {
}
