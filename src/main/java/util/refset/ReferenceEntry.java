/*
 * Node of a doubly linked list whose value is held directly for kind 0 or through a WeakReference
 * otherwise.
 */
package util.refset;

import java.lang.ref.WeakReference;

/**
 * Entry in a ReferenceSet.
 */
public final class ReferenceEntry {

	public final int kind;
	public Object value;
	public ReferenceEntry prev;
	public ReferenceEntry next;

	public ReferenceEntry(final int kind) {
		this.kind = kind;
	}

	public Object getValue() {
		switch (kind) {
		case 0:
			return value;
		case 1:
		// Any kind other than 0 must hold a WeakReference; once the referent is collected this
		// returns null.
		default:
			final WeakReference<?> ref = (WeakReference<?>) value;
			return ref.get();
		}
	}

	public ReferenceEntry(final ReferenceEntry prev, final int kind) {
		this.kind = kind;
		this.prev = prev;
		// Links this entry after prev by setting prev.next, so prev must not be null.
		prev.next = this;
	}

}
