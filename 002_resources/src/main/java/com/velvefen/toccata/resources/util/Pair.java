/*
 * Mutable holder of two values of possibly different types. It can be serialized only when both
 * members can be.
 */
package com.velvefen.toccata.resources.util;

import java.io.Serializable;
import java.util.Objects;

public class Pair<A, B> implements Serializable {

    private A first;
    private B second;

    public Pair() {
    }

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public void setFirst(A first) {
        this.first = first;
    }

    public B getSecond() {
        return second;
    }

    public void setSecond(B second) {
        this.second = second;
    }

    /**
     * Compares the two members with each other, not with another pair. Two nulls give true, and
     * Pair("a", null) gives false.
     */
    public boolean areMembersEqual() {
        return Objects.equals(first, second);
    }
}
