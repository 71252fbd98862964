/* Stand-in for the media engine's video frame release control. */
package e2;

public final class d0_2 {
}
