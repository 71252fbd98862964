/*
 * Stand-in for a media engine audio renderer's position keeper under its shortened name: p0 counts
 * the microseconds since the last C.m(), which refreshes the position.
 */
package o1;

public class t0_2 {
    public long p0;
    public final Refresh C;

    public t0_2(Refresh refresh) {
        C = refresh;
    }

    public interface Refresh {
        void m();
    }
}
