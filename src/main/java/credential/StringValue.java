/*
 * A string read from field 1; null when absent.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class StringValue {
    public static final Parcelable.Creator<StringValue> CREATOR = new ParcelCreator(7);

    public final String text;

    public StringValue(String text) {
        this.text = text;
    }
}
