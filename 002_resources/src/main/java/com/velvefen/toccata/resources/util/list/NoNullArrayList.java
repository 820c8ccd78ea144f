/*
 * An ArrayList that drops nulls: the add, addAll and set overrides filter out or ignore null
 * before delegating to ArrayList. Both list-iterator methods throw UnsupportedOperationException,
 * so no element can be written through a ListIterator.
 */
package com.velvefen.toccata.resources.util.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ListIterator;
import java.util.stream.Collectors;

public class NoNullArrayList<T> extends ArrayList<T> {

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        // A null collection counts as nothing to add, and [a, null, b] inserts only a and b; an
        // all-null input returns false.
        if (collection == null) {
            return false;
        }
        return super.addAll(index, collection.stream().filter(object -> object != null).collect(Collectors.toList()));
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        if (collection == null) {
            return false;
        }
        return super.addAll(collection.stream().filter(object -> object != null).collect(Collectors.toList()));
    }

    @Override
    public void add(int index, T object) {
        if (object == null) {
            return;
        }
        super.add(index, object);
    }

    @Override
    public boolean add(T object) {
        if (object == null) {
            return false;
        }
        return super.add(object);
    }

    @Override
    public T set(int index, T object) {
        // Null leaves the slot unchanged and returns its current element; get still throws for an
        // out-of-range index.
        if (object == null) {
            return get(index);
        }
        return super.set(index, object);
    }

    @Override
    public ListIterator<T> listIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        throw new UnsupportedOperationException();
    }
}
