/*
 * Holds two strings.
 */
package app.parcel;

/**
 * Immutable pair of strings, fixed by the constructor and read directly through public final
 * fields; null is accepted for either.
 */
public class BasePairInfo {
    public final String first;
    public final String second;

    public BasePairInfo(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
