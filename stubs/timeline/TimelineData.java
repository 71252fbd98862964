/* Stand-in for the media engine's Timeline: p() empty, o() window count, f() fills a period. */
package timeline;

public abstract class TimelineData {
    public abstract int o();

    public boolean p() {
        return o() == 0;
    }

    public abstract e1.y0_2 f(int periodIndex, e1.y0_2 period, boolean setIds);
}
