/* Stand-in for a media period under its shortened name. */
package g2;

public final class a0_2 {
}
