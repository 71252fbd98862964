/*
 * A long from field 1 and byte arrays from fields 2 to 4.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class LongByteRecord {
    public static final Parcelable.Creator<LongByteRecord> CREATOR = new ParcelCreator(24);

    public final long field1;
    public final byte[] field2;
    public final byte[] field3;
    public final byte[] field4;

    /**
     * field1 is a primitive long, so it cannot be absent; the three byte arrays are stored without
     * copying and may share data with the caller.
     */
    public LongByteRecord(long field1, byte[] field2, byte[] field3, byte[] field4) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }
}
