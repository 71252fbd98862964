/*
 * A boolean read from field 1.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class BooleanHolder {
    /**
     * Built from ParcelCreator with kind 6, the creator class the other boolean records also use,
     * each with another kind.
     */
    public static final Parcelable.Creator<BooleanHolder> CREATOR = new ParcelCreator(6);

    public final boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
