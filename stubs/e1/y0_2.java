/* Stand-in for the media engine's timeline period: its uid. */
package e1;

public final class y0_2 {
    public Object uid;
}
