/* Stand-in for the media engine's sample encryption data. */
package g2;

public final class h0_2 {
}
