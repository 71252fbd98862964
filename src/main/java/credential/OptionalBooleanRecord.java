/*
 * Strings from fields 2, 4 and 5 and a Boolean from field 3 that is null when absent.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class OptionalBooleanRecord {
    public static final Parcelable.Creator<OptionalBooleanRecord> CREATOR = new ParcelCreator(22);

    public final String field2;
    public final Boolean flag;
    public final String field4;
    public final String field5;

    public OptionalBooleanRecord(String field2, Boolean flag, String field4, String field5) {
        this.field2 = field2;
        this.flag = flag;
        this.field4 = field4;
        this.field5 = field5;
    }
}
