/* Stand-in for the media engine's analytics event time: realtime ms, the event's period and the current period. */
package n1;

public final class a_2 {
    public final long realtimeMs;
    public final Object mediaPeriodId;
    public final Object currentMediaPeriodId;

    public a_2(long realtimeMs, Object periodId, Object currentPeriodId) {
        this.realtimeMs = realtimeMs;
        mediaPeriodId = periodId;
        currentMediaPeriodId = currentPeriodId;
    }
}
