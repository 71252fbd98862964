/*
 * Four strings and a flag read from fields 1 to 5.
 */
package app.parcel;

/**
 * Immutable value object whose constructor copies its five arguments, in order, into matching
 * public final fields that callers read directly. No argument is checked, so any string field may
 * hold null.
 */
public final class ClientOptions {
    public final String field1;
    public final String field2;
    public final String field3;
    public final String field4;
    public final boolean field5;

    public ClientOptions(String field1, String field2, String field3, String field4, boolean field5) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
    }
}
