/* Stand-in for the media engine's default extractors factory; the stand-in parses no containers, so it offers none. */
package g2;

public final class l_2 {
}
