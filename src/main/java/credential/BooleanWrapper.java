/*
 * A boolean read from field 1.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class BooleanWrapper {
    /**
     * The parcel creator is ParcelCreator(18); like the other boolean records, this one carries
     * one final flag.
     */
    public static final Parcelable.Creator<BooleanWrapper> CREATOR = new ParcelCreator(18);

    public final boolean flag;

    public BooleanWrapper(boolean flag) {
        this.flag = flag;
    }
}
