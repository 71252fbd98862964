/* Stand-in for the media engine's extractor output: q gives the track output of a track id and type. */
package g2;

public interface p_2 {
    i0_2 q(int id, int type);
}
