/* Stand-in for the media engine's audio output mode (PCM, offload or passthrough). */
package o1;

public final class k_2 {
    public final int a;

    public k_2(int mode) {
        a = mode;
    }
}
