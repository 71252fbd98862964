/* Stand-in for the media engine's clipping configuration of a media item; the stand-in plays items unclipped. */
package e1;

public final class a0_2 {
    public a0_2(b9.u_2 builder) {
    }
}
