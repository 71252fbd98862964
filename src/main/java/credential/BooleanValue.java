/*
 * A boolean read from field 1.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class BooleanValue {
    /**
     * ParcelCreator with kind 5 is the parcel creator; the flag is final and fixed by the
     * constructor.
     */
    public static final Parcelable.Creator<BooleanValue> CREATOR = new ParcelCreator(5);

    public final boolean flag;

    public BooleanValue(boolean flag) {
        this.flag = flag;
    }
}
