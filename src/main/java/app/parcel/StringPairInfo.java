/*
 * Pairs two strings by passing both unchanged to BasePairInfo's constructor.
 */
package app.parcel;

public final class StringPairInfo extends BasePairInfo {
    public StringPairInfo(String first, String second) {
        super(first, second);
    }
}
