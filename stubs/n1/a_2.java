/* Stand-in for the media engine's analytics event time: a realtime ms, d the event's period, h the current period. */
package n1;

public final class a_2 {
    public final long a;
    public final Object d;
    public final Object h;

    public a_2(long realtimeMs, Object periodId, Object currentPeriodId) {
        a = realtimeMs;
        d = periodId;
        h = currentPeriodId;
    }
}
