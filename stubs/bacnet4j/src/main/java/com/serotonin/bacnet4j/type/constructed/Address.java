// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.constructed;

import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

public class Address extends Encodable {

    private final UnsignedInteger networkNumber;

    public Address(UnsignedInteger networkNumber) {
        this.networkNumber = networkNumber;
    }

    public UnsignedInteger getNetworkNumber() {
        return networkNumber;
    }
}
