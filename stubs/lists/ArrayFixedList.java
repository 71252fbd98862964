/* Stand-in for the collections library's array-backed immutable list. */
package lists;

/**
 * Nulls are kept and the given array is wrapped without a copy, whereas Guava's factories copy and
 * reject nulls.
 */
public final class ArrayFixedList<E> extends FixedList<E> {
    public static final ArrayFixedList EMPTY = new ArrayFixedList<>(new Object[0]);
    private final Object[] items;

    public ArrayFixedList(Object[] items) {
        this.items = items;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
