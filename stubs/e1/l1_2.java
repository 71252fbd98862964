/* Stand-in for the media engine's video frame processor factory. */
package e1;

public interface l1_2 {
}
