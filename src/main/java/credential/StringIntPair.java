/*
 * A string from field 2 and an optional int from field 3.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class StringIntPair {
    public static final Parcelable.Creator<StringIntPair> CREATOR = new ParcelCreator(11);

    public final String text;
    public final Integer integerValue;

    public StringIntPair(String text, Integer integerValue) {
        this.text = text;
        this.integerValue = integerValue;
    }
}
