/* Stand-in for the key-management library's binary converter, made from a parent converter. */
package binary;

public final class BinaryConverter {
    public static final BinaryConverter DEFAULT = new BinaryConverter(null);
    public final BinaryConverter parent;

    public BinaryConverter(BinaryConverter parent) {
        this.parent = parent;
    }
}
