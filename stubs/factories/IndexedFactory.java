/* Stand-in for the key-management library's factory picked by a fixed index. */
package factories;

public final class IndexedFactory {
    public final int index;

    public IndexedFactory(int index) {
        this.index = index;
    }
}
