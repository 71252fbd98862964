/*
 * Three strings from fields 2 to 4.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class TripleStringInfo {
    /**
     * Uses ParcelCreator with kind 12.
     */
    public static final Parcelable.Creator<TripleStringInfo> CREATOR = new ParcelCreator(12);

    public final String field2;
    public final String field3;
    public final String field4;

    /**
     * The three strings are assigned in parameter order with no checks, so any of them may be
     * null.
     */
    public TripleStringInfo(String field2, String field3, String field4) {
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }
}
