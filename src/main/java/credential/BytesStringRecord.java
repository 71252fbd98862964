/*
 * Three strings from fields 3 to 5 and the bytes from field 2.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class BytesStringRecord {
    /**
     * Its creator is ParcelCreator(14).
     */
    public static final Parcelable.Creator<BytesStringRecord> CREATOR = new ParcelCreator(14);

    public final String field3;
    public final String field4;
    public final String field5;
    public final byte[] bytes;

    /**
     * Parameters come as the three strings and then the bytes, so their order differs from the
     * field numbers; the bytes array is assigned as given, not copied.
     */
    public BytesStringRecord(String field3, String field4, String field5, byte[] bytes) {
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.bytes = bytes;
    }
}
