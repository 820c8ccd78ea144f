// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.primitive;

public class UnsignedInteger extends Primitive {

    private final int value;

    /**
     * Accepts negatives; bacnet4j throws IllegalArgumentException.
     */
    public UnsignedInteger(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnsignedInteger && ((UnsignedInteger) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
