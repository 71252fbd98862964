/*
 * A string from field 2; null when absent.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class StringHolder {
    public static final Parcelable.Creator<StringHolder> CREATOR = new ParcelCreator(27);

    public final String field2;

    public StringHolder(String field2) {
        this.field2 = field2;
    }
}
