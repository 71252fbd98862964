/*
 * Immutable snapshot of a playback position that validates its indices on construction and
 * supports value equality, hashing and a short text form. Two uid objects, a media item, two
 * indices, two positions in milliseconds and an ad group and ad index are held as public final
 * fields, so instances can be shared and compared freely.
 */
package media.player;

import java.util.Objects;

import checks.Assertions;
import unnamed.SharedUtils;
import util.KeyUtil;

/**
 * Playback position: the media item index, the period index and the positions within them.
 */

public final class PositionInfo  {

    static {
        SharedUtils.intList(0, 1, 2, 3, 4);
        KeyUtil.fieldKey(5);
        KeyUtil.fieldKey(6);
    }

    public final Object windowUid;
    public final int windowIndex;
    public final MediaEntry mediaItem;
    public final Object periodUid;
    public final int periodIndex;
    public final long positionMs;
    public final long contentPositionMs;
    /** The ad group index, or -1 when there is none. */
    public final int adGroupIndex;
    public final int adIndexInAdGroup;

    public PositionInfo(
            Object windowUid,
            int windowIndex,
            MediaEntry mediaItem,
            Object periodUid,
            int periodIndex,
            long positionMs,
            long contentPositionMs,
            int adGroupIndex,
            int adIndexInAdGroup) {
        // Both indices are checked to be non-negative before any field is assigned.
        Assertions.checkArgument(windowIndex >= 0);
        Assertions.checkArgument(periodIndex >= 0);
        this.windowUid = windowUid;
        this.windowIndex = windowIndex;
        this.mediaItem = mediaItem;
        this.periodUid = periodUid;
        this.periodIndex = periodIndex;
        this.positionMs = positionMs;
        this.contentPositionMs = contentPositionMs;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class; because the class is final this behaves like instanceof,
        // with null rejected explicitly.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PositionInfo that = (PositionInfo) o;
        // Primitives are compared first, then the objects through Objects.equals, which treats two
        // nulls as equal, so null uids or media items are allowed.
        return windowIndex == that.windowIndex
                && periodIndex == that.periodIndex
                && positionMs == that.positionMs
                && contentPositionMs == that.contentPositionMs
                && adGroupIndex == that.adGroupIndex
                && adIndexInAdGroup == that.adIndexInAdGroup
                && Objects.equals(mediaItem, that.mediaItem)
                && Objects.equals(windowUid, that.windowUid)
                && Objects.equals(periodUid, that.periodUid);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal instances always hash equal.
        return Objects.hash(
                windowUid,
                windowIndex,
                mediaItem,
                periodUid,
                periodIndex,
                positionMs,
                contentPositionMs,
                adGroupIndex,
                adIndexInAdGroup);
    }

    @Override
    public String toString() {
        // With windowIndex 2, periodIndex 0 and positionMs 1500 this gives "mediaItem=2, period=0,
        // pos=1500"; the uids and the media item are never printed.
        String result = "mediaItem=" + windowIndex + ", period=" + periodIndex + ", pos=" + positionMs;
        // -1 means no ad group, so the content position and ad indices are appended only when one
        // is set, e.g. ", contentPos=3000, adGroup=1, ad=0".
        if (adGroupIndex != -1) {
            result +=
                    ", contentPos=" + contentPositionMs + ", adGroup=" + adGroupIndex + ", ad=" + adIndexInAdGroup;
        }
        return result;
    }

}
