/*
 * Two strings from fields 2 and 3.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class StringPair {
    /**
     * Made through ParcelCreator with kind 17.
     */
    public static final Parcelable.Creator<StringPair> CREATOR = new ParcelCreator(17);

    public final String field2;
    public final String field3;

    /**
     * Both strings are stored as given; neither is checked, so either may be null.
     */
    public StringPair(String field2, String field3) {
        this.field2 = field2;
        this.field3 = field3;
    }
}
