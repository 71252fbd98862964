/* Stand-in for the media engine's audio track buffer sizing: b and c the PCM and passthrough buffer durations in us. */
package d0;

public final class j_2 {
    public int b = 250_000;
    public int c = 250_000;

    public j_2() {
    }

    public j_2(j_2 other) {
        b = other.b;
        c = other.c;
    }
}
