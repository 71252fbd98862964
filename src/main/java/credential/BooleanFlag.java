/*
 * A boolean flag read from field 1.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class BooleanFlag {
    /**
     * CREATOR is a shared ParcelCreator given kind 3; no two credential records here pass the same
     * kind.
     */
    public static final Parcelable.Creator<BooleanFlag> CREATOR = new ParcelCreator(3);

    public final boolean flag;

    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }
}
