/*
 * Represents a path of reflected fields as a chain of nodes, each holding one field and linking to
 * the next, so a nested value can be read from a root object. addField appends to the tail. Each
 * appended field must be declared directly by the type of the field before it. getValue walks the
 * chain from this node, reading each field off the value produced by the previous one. Equality,
 * hashing and toString cover this node and the nodes after it, not the ones before.
 */
package com.velvefen.toccata.resources.util.field;

import java.lang.reflect.Field;
import java.util.Objects;

public class FieldNode implements Cloneable {

    private final Field field;
    private FieldNode next;
    private final FieldNode prev;

    /**
     * Validates the link before storing it: the previous field's type must be a reference type
     * whose own declared fields include this exact Field. Inherited fields do not count, since
     * getDeclaredField is used. Any mismatch becomes an IllegalArgumentException.
     */
    private FieldNode(Field field, FieldNode prev) throws NoSuchFieldException, IllegalArgumentException {
        this.prev = prev;

        Class prevFieldType = this.prev.field.getType();

        if (prevFieldType.isPrimitive()) {
            throw new IllegalArgumentException("Previous node's field's type is primitive.");
        }

        try {
            prevFieldType.getDeclaredField(field.getName());
        } catch (NoSuchFieldException ex) {
            throw new IllegalArgumentException("Previous node's field's type " + prevFieldType.getName() + " does not declare a field " + field.getName() + ".");
        }

        if (!prevFieldType.getDeclaredField(field.getName()).equals(field)) {
            throw new IllegalArgumentException("Previous node's field's type " + prevFieldType.getName() + " does not declare a field " + field.getName() + ".");
        }

        this.field = field;

        this.next = null;
    }

    public FieldNode(Field field) {
        this.field = field;

        this.prev = null;
        this.next = null;
    }

    public Field getField() {
        return field;
    }

    /**
     * Recurses to the tail, so for a chain a -> b -> c this returns c from any node.
     */
    public final Field getFinalField() {
        if (next == null) {
            return field;
        }
        return next.getFinalField();
    }

    public final void addField(Field field) throws NoSuchFieldException, IllegalArgumentException {

        // Appends by recursing to the tail, so the new field is checked against the current last
        // field's type.
        if (next == null) {
            next = new FieldNode(field, this);
        } else {
            next.addField(field);
        }
    }

    public final Object getValue(Object object) throws IllegalArgumentException, IllegalAccessException {
        // Makes the field readable even when private; each node does this for its own field as the
        // recursion proceeds.
        this.field.setAccessible(true);
        try {
            if (next == null) {
                return this.field.get(object);
            } else {
                return next.getValue(this.field.get(object));
            }
        } catch (NullPointerException ex) {
            return null;
        }
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 61 * hash + Objects.hashCode(this.field);
        // Hashes through next recursively, so the result depends on the whole remaining chain;
        // prev is left out, which keeps the recursion from looping back.
        hash = 61 * hash + Objects.hashCode(this.next);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FieldNode other = (FieldNode) obj;
        if (!Objects.equals(this.field, other.field)) {
            return false;
        }
        if (!Objects.equals(this.next, other.next)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.field.getName() + (next != null ? " -> " + next.toString() : "");
    }

    @Override
    public FieldNode clone() throws CloneNotSupportedException {
        return (FieldNode) super.clone();
    }
}
