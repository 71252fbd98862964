/*
 * Text, bytes and the transports they may be reached over, from fields 2 to 4.
 */
package credential;

import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;
import java.util.ArrayList;

import app.parcel.ParcelCreator;

public final class TransportList {
    public static final Parcelable.Creator<TransportList> CREATOR = new ParcelCreator(10);

    public final String text;
    public final byte[] bytes;
    public final ArrayList<Transport> transports;

    public TransportList(String text, byte[] bytes, ArrayList<Transport> transports) {
        this.text = text;
        this.bytes = bytes;
        this.transports = transports;
    }
}
