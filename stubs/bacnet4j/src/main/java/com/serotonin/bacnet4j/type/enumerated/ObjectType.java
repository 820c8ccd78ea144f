// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.enumerated;

import com.serotonin.bacnet4j.type.primitive.Enumerated;

/**
 * Only these nine types exist here, and toString gives the bare number, where bacnet4j prints the
 * type's name.
 */
public class ObjectType extends Enumerated {

    public static final ObjectType analogInput = new ObjectType(0);
    public static final ObjectType analogOutput = new ObjectType(1);
    public static final ObjectType analogValue = new ObjectType(2);
    public static final ObjectType binaryInput = new ObjectType(3);
    public static final ObjectType binaryOutput = new ObjectType(4);
    public static final ObjectType binaryValue = new ObjectType(5);
    public static final ObjectType multiStateInput = new ObjectType(13);
    public static final ObjectType multiStateOutput = new ObjectType(14);
    public static final ObjectType multiStateValue = new ObjectType(19);

    public ObjectType(int value) {
        super(value);
    }
}
