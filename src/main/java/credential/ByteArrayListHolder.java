/*
 * An array of byte arrays read from field 1; null when absent.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class ByteArrayListHolder {
    public static final Parcelable.Creator<ByteArrayListHolder> CREATOR = new ParcelCreator(8);

    public final byte[][] arrays;

    public ByteArrayListHolder(byte[][] arrays) {
        this.arrays = arrays;
    }
}
