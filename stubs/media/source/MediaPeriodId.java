/* Stand-in for the media engine's media period id: the period's uid and its window sequence number. */
package media.source;

public final class MediaPeriodId {
    public final Object periodUid;
    public final long windowSequenceNumber;

    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
        this.periodUid = periodUid;
        this.windowSequenceNumber = windowSequenceNumber;
    }

    public boolean isAd() {
        return false;
    }
}
