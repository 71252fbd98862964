/*
 * A boolean read from field 1.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class BooleanHolderTwo {
    /**
     * Kind 26 goes to the shared ParcelCreator; the class itself only holds the flag, set once in
     * the constructor.
     */
    public static final Parcelable.Creator<BooleanHolderTwo> CREATOR = new ParcelCreator(26);

    public final boolean flag;

    public BooleanHolderTwo(boolean flag) {
        this.flag = flag;
    }
}
