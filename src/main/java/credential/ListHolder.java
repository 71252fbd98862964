/*
 * A list of LongByteRecord from field 1; null when absent.
 */
package credential;

import android.os.Parcelable;

import java.util.ArrayList;

import app.parcel.ParcelCreator;

public final class ListHolder {
    public static final Parcelable.Creator<ListHolder> CREATOR = new ParcelCreator(25);

    public final ArrayList<LongByteRecord> records;

    public ListHolder(ArrayList<LongByteRecord> records) {
        this.records = records;
    }
}
