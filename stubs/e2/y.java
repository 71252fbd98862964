/* Stand-in for the media engine's video sink provider: r asks for OpenGL tone mapping of HDR to SDR. */
package e2;

public final class y {
    public boolean r;
}
