/*
 * The largest credential record: eleven optional parts read from fields 2 to 12.
 */
package credential;

import java.util.ArrayList;

public final class CompositeResponse {
    public final TripleStringInfo tripleStringInfo;
    public final BytesStringRecord bytesStringRecord;
    /**
     * Raw bytes held by reference as passed, with no copy.
     */
    public final byte[] bytes;
    /**
     * Both lists are ArrayList instances kept by reference, so later changes a caller makes to
     * them show through this record.
     */
    public final ArrayList<StringIntPair> stringIntPairs;
    /**
     * Double and Integer are boxed so either can be null when absent, unlike the primitive fields
     * of LongValue or the boolean records.
     */
    public final Double doubleValue;
    public final ArrayList<TransportList> transportLists;
    public final OptionalBooleanRecord optionalBooleanRecord;
    public final Integer integerValue;
    public final StringPair stringPair;
    public final String text;
    /**
     * CompositeExtension nests ten more optional parts, making it the deepest branch of this
     * record.
     */
    public final CompositeExtension compositeExtension;

    /**
     * No argument is checked; each of the eleven is stored as given, and any may be null.
     */
    public CompositeResponse(TripleStringInfo tripleStringInfo, BytesStringRecord bytesStringRecord, byte[] bytes, ArrayList<StringIntPair> stringIntPairs, Double doubleValue, ArrayList<TransportList> transportLists, OptionalBooleanRecord optionalBooleanRecord, Integer integerValue, StringPair stringPair, String text, CompositeExtension compositeExtension) {
        this.tripleStringInfo = tripleStringInfo;
        this.bytesStringRecord = bytesStringRecord;
        this.bytes = bytes;
        this.stringIntPairs = stringIntPairs;
        this.doubleValue = doubleValue;
        this.transportLists = transportLists;
        this.optionalBooleanRecord = optionalBooleanRecord;
        this.integerValue = integerValue;
        this.stringPair = stringPair;
        this.text = text;
        this.compositeExtension = compositeExtension;
    }
}
