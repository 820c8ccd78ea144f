// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.primitive;

public class Enumerated extends Primitive {

    private final int value;

    public Enumerated(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((Enumerated) obj).value == value;
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
