/* Stand-in for the immutable list base of the collections library the engine uses. */
package lists;

import java.util.AbstractList;

public abstract class FixedList<E> extends AbstractList<E> {
    public static final FixedListIterator EMPTY_ITERATOR = new FixedListIterator();

    /** An immutable copy of the array. */
    public static <E> ArrayFixedList<E> asList(E[] items) {
        return new ArrayFixedList<>(items.clone());
    }
}
