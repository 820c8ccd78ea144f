// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.primitive;

import com.serotonin.bacnet4j.type.enumerated.ObjectType;

import java.util.Objects;

public class ObjectIdentifier extends Primitive {

    private final ObjectType objectType;
    private final int instanceNumber;

    public ObjectIdentifier(ObjectType objectType, int instanceNumber) {
        this.objectType = objectType;
        this.instanceNumber = instanceNumber;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public int getInstanceNumber() {
        return instanceNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectIdentifier))
            return false;
        ObjectIdentifier other = (ObjectIdentifier) obj;
        return instanceNumber == other.instanceNumber && Objects.equals(objectType, other.objectType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectType, instanceNumber);
    }

    @Override
    public String toString() {
        // Because of this stub's ObjectType, this prints analogInput 5 as "0 5", not with the
        // type's bacnet4j name.
        return objectType + " " + instanceNumber;
    }
}
