/*
 * A long read from field 1.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class LongValue {
    /**
     * Created through ParcelCreator(4); value is a primitive long, so it is never null.
     */
    public static final Parcelable.Creator<LongValue> CREATOR = new ParcelCreator(4);

    public final long value;

    public LongValue(long value) {
        this.value = value;
    }
}
