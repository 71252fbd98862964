/* Stand-in for the key-management library's value converter, made from a parent converter. */
package values;

public final class ValueConverter {
    public static final ValueConverter DEFAULT = new ValueConverter(null);
    public final ValueConverter parent;

    public ValueConverter(ValueConverter parent) {
        this.parent = parent;
    }
}
