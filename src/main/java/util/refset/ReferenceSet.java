/*
 * Keeps a set as a map from each item to its ReferenceEntry, plus a linked list of those entries
 * reached through head, the newest one. referenceType decides whether new entries hold items
 * strongly (0) or through a WeakReference (1), while map keys are held however the given map holds
 * them. The read lock guards lookups and the write lock guards changes. Equality and hashing use a
 * per-instance id and ignore contents.
 */
package util.refset;

import com.google.protobuf.r1_2;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Set of object references, held strongly (type 0) or weakly (type 1).
 */
public final class ReferenceSet implements Set {

	/**
	 * Shared by every instance, so each set gets a distinct instanceId.
	 */
	public static final AtomicLong idCounter = new AtomicLong();
	public final AbstractMap map;
	public final long instanceId;
	public int referenceType;
	public final ReentrantReadWriteLock lock;
	public ReferenceEntry head;

	public ReferenceSet() {
		super();
		instanceId = idCounter.getAndIncrement();
		// The no-argument form uses a new HashMap with strong entries, while the one-map
		// constructor makes weak entries.
		final AbstractMap map = new HashMap();
		lock = new ReentrantReadWriteLock();
		referenceType = 0;

		this.map = map;
	}

	public ReferenceSet(final AbstractMap map) {
		super();
		instanceId = idCounter.getAndIncrement();
		lock = new ReentrantReadWriteLock();
		referenceType = 1;

		this.map = map;
	}

	/**
	 * The byte parameter only selects this overload; the reference type
	 * stays 0.
	 */
	public ReferenceSet(final AbstractMap map, final byte marker) {
		super();
		instanceId = idCounter.getAndIncrement();
		lock = new ReentrantReadWriteLock();

		this.map = map;
	}

	public boolean contains(final Object o) {
		final Lock lock = this.lock.readLock();
		ReferenceEntry rwr;

		try {
			lock.lock();
			final AbstractMap map = this.map;

			rwr = (ReferenceEntry) map.get(o);
		} finally {
			lock.unlock();
		}
		// getValue runs after the lock is released; an entry whose weak referent was collected
		// counts as absent though its key stays in the map.
		return (rwr != null) && (rwr.getValue() != null);
	}

	public boolean add(final Object item) {
		if (item == null) {
			return false;
		}
		boolean bool;

		final Lock lock = this.lock.writeLock();

		try {
			lock.lock();
			final AbstractMap map = this.map;
			if (!map.containsKey(item)) {
				// The new entry links after the old head and becomes head, so head is newest and
				// prev leads to older entries.
				head = newEntry(item, head);
				map.put(item, head);
				bool = true;
			} else {
				bool = false;
			}
		} finally {
			lock.unlock();
		}
		return bool;
	}

	public boolean remove(final Object item) {
		final AbstractMap map = this.map;
		// contains takes the read lock and releases it before the write lock is taken, so the
		// entry is fetched again and checked for null.
		if (!contains(item)) {
			return false;
		}
		final Lock lock = this.lock.writeLock();
		try {
			lock.lock();
			final ReferenceEntry rwr = (ReferenceEntry) map.get(item);
			if (rwr == null) {
				return false;
			}
			if (rwr == head) {
				// Removing the newest entry moves head to the next older entry.
				head = head.prev;
			} else {
				final ReferenceEntry next = rwr.next;
				// With a newer neighbour, the two neighbours are joined around this entry; without
				// one, only the older neighbour's next is cleared.
				if (next != null) {
					next.prev = rwr.prev;
					final ReferenceEntry prev = rwr.prev;
					if (prev != null) {
						prev.next = next;
					}
				} else {
					final ReferenceEntry prev = rwr.prev;
					if (prev != null) {
						prev.next = null;
					}
				}
			}
			map.remove(item);
		} finally {
			lock.unlock();
		}
		return true;
	}

	public int size() {
		// Counts map entries without the lock, including ones whose weak referent is gone.
		return map.size();
	}

	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		final ReferenceSet other = (ReferenceSet) o;
		// Two sets are equal only when they share an instance id, whatever they hold.
		return instanceId == other.instanceId;
	}

	public boolean isEmpty() {
		// Empty means head is null, checked without the lock.
		return head == null;
	}

	public Iterator iterator() {
		Iterator iterator;

		// r1_2 gets the one-argument constructor for strong sets and the byte overload for all
		// others.
		switch (referenceType) {
		case 0:
			iterator = new r1_2(this);
			break;
		case 1:
		default:
			iterator = new r1_2(this, (byte) 0);
		}
		return iterator;
	}

	public Object[] toArray() {
		// The items are the map's keys.
		return map.keySet().toArray();
	}

	public Object[] toArray(final Object[] a) {
		return map.keySet().toArray(a);
	}

	public boolean addAll(final Collection c) {
		final Lock lock = this.lock.writeLock();
		boolean rv = false;
		try {
			lock.lock();
			// One write lock covers the whole batch; nulls are skipped, items already present are
			// left alone, and the result is true if any item was added.
			for (Object item : c) {
				if (item == null) {
					continue;
				}
				final AbstractMap map = this.map;

				if (!map.containsKey(item)) {
					head = newEntry(item, head);
					map.put(item, head);
					rv = true;
				}
			}
		} finally {
			lock.unlock();
		}
		return rv;
	}

	public boolean removeAll(final Collection c) {
		throw new UnsupportedOperationException("Not implemented");
	}

	public boolean containsAll(final Collection c) {
		throw new UnsupportedOperationException("Not implemented");
	}

	public boolean retainAll(final Collection c) {
		throw new UnsupportedOperationException("Not implemented");
	}

	public void clear() {
		final Lock lock = this.lock.writeLock();
		try {
			lock.lock();
			// Dropping head and clearing the map under one lock keeps isEmpty and size in step.
			head = null;
			final AbstractMap map = this.map;
			map.clear();
		} finally {
			lock.unlock();
		}
	}

	public int hashCode() {
		final long i = instanceId;
		// Folds the 64-bit id to an int and adds 31; e.g. id 5 gives 5 ^ 0 = 5, then 36.
		return 31 + (int) (i ^ i >>> 32);
	}

	public ReferenceEntry newEntry(final Object value,
			final ReferenceEntry prev) {
		ReferenceEntry rv;

		switch (referenceType) {
		case 0:
			// The first entry has no predecessor to link to, so the one-argument constructor is
			// used.
			if (prev != null) {
				rv = new ReferenceEntry(prev, 0);
				rv.value = value;
			} else {
				rv = new ReferenceEntry(0);
				rv.value = value;
			}
			break;
		case 1:
		default:
			if (prev != null) {
				rv = new ReferenceEntry(prev, 1);
				// Weak entries wrap the item in a new WeakReference, which getValue unwraps.
				rv.value = new WeakReference(value);
			} else {
				rv = new ReferenceEntry(1);
				rv.value = new WeakReference(value);
			}
		}
		return rv;
	}

}
