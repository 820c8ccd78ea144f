package com.velvefen.toccata.resources.util;

/**
 * A settable holder that may be empty.
 */
public class Value<T> {

    private T value;
    private boolean set;

    public void set(T value) {
        this.value = value;
        this.set = true;
    }

    /**
     * True after set(null) as well, so has() can be true while get() returns null.
     */
    public boolean has() {
        return set;
    }

    public T get() {
        return value;
    }
}
