/*
 * A string read from field 1; null when absent.
 */
package app.parcel;

public final class SingleStringHolder {
    public final String field1;

    public SingleStringHolder(String field1) {
        this.field1 = field1;
    }
}
