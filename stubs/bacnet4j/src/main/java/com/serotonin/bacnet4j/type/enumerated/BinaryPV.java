// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.enumerated;

import com.serotonin.bacnet4j.type.primitive.Enumerated;

public class BinaryPV extends Enumerated {

    public BinaryPV(int value) {
        super(value);
    }
}
