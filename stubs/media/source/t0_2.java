/* Stand-in for a media source under its shortened name: E releases a period. */
package media.source;

public interface t0_2 {
    void E(g2.a0_2 period);
}
