/*
 * Stand-in for a protobuf-lite iterator under its shortened name: walks a ReferenceSet from its
 * newest entry to the oldest and yields each item that is still held. The one-argument form is
 * for strong sets, the byte overload for weak ones; both read items through getValue.
 */
package com.google.protobuf;

import java.util.Iterator;
import java.util.NoSuchElementException;

import util.refset.ReferenceEntry;
import util.refset.ReferenceSet;

public final class r1_2 implements Iterator {
    public final ReferenceSet set;
    public ReferenceEntry next;
    public ReferenceEntry last;

    public r1_2(ReferenceSet set) {
        this.set = set;
        this.next = set.head;
        skipCleared();
    }

    public r1_2(ReferenceSet set, byte marker) {
        this(set);
    }

    private void skipCleared() {
        while (next != null && next.getValue() == null) {
            next = next.prev;
        }
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Object next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        last = next;
        Object value = next.getValue();
        next = next.prev;
        skipCleared();
        return value;
    }

    @Override
    public void remove() {
        if (last == null) {
            throw new IllegalStateException();
        }
        set.remove(last.getValue());
        last = null;
    }
}
