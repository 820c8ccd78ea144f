// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.enumerated;

import com.serotonin.bacnet4j.type.primitive.Enumerated;

/**
 * Only these six properties exist here, and toString gives the number, where bacnet4j prints the
 * property's name.
 */
public class PropertyIdentifier extends Enumerated {

    public static final PropertyIdentifier covIncrement = new PropertyIdentifier(22);
    public static final PropertyIdentifier description = new PropertyIdentifier(28);
    public static final PropertyIdentifier numberOfStates = new PropertyIdentifier(74);
    public static final PropertyIdentifier objectName = new PropertyIdentifier(77);
    public static final PropertyIdentifier presentValue = new PropertyIdentifier(85);
    public static final PropertyIdentifier stateText = new PropertyIdentifier(110);

    public PropertyIdentifier(int value) {
        super(value);
    }
}
