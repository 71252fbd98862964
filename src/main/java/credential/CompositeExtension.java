/*
 * Ten optional nested records from fields 2 to 11.
 */
package credential;

import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class CompositeExtension {
    /**
     * Created through ParcelCreator with kind 21.
     */
    public static final Parcelable.Creator<CompositeExtension> CREATOR = new ParcelCreator(21);

    /**
     * Five parts are one-boolean records, two hold a string, one a long, one a LongByteRecord list
     * and one byte arrays; each part has its own distinct type.
     */
    public final StringHolder stringHolder;
    public final ListHolder listHolder;
    public final BooleanWrapper booleanWrapper;
    public final BooleanFlag booleanFlag;
    public final LongValue longValue;
    public final BooleanValue booleanValue;
    public final BooleanHolderTwo booleanHolderTwo;
    public final StringValue stringValue;
    public final BooleanHolder booleanHolder;
    /**
     * ByteArrayListHolder comes last; its own array of arrays may be null as well, so a reader
     * checks both levels.
     */
    public final ByteArrayListHolder byteArrayListHolder;

    /**
     * The constructor takes the ten parts in field order and does no null check, so a caller
     * passes null for each part it lacks; every reference is kept as is.
     */
    public CompositeExtension(StringHolder stringHolder, ListHolder listHolder, BooleanWrapper booleanWrapper, BooleanFlag booleanFlag, LongValue longValue, BooleanValue booleanValue, BooleanHolderTwo booleanHolderTwo, StringValue stringValue, BooleanHolder booleanHolder, ByteArrayListHolder byteArrayListHolder) {
        this.stringHolder = stringHolder;
        this.listHolder = listHolder;
        this.booleanWrapper = booleanWrapper;
        this.booleanFlag = booleanFlag;
        this.longValue = longValue;
        this.booleanValue = booleanValue;
        this.booleanHolderTwo = booleanHolderTwo;
        this.stringValue = stringValue;
        this.booleanHolder = booleanHolder;
        this.byteArrayListHolder = byteArrayListHolder;
    }
}
