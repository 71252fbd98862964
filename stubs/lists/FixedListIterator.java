/* Stand-in for the collections library's iterator over an immutable list; the shared instance is empty. */
package lists;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FixedListIterator implements Iterator<Object> {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
