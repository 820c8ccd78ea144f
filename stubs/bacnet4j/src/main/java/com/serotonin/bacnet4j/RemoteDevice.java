// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j;

import com.serotonin.bacnet4j.type.constructed.Address;

public class RemoteDevice {

    private final int instanceNumber;
    private final Address address;

    public RemoteDevice(int instanceNumber, Address address) {
        this.instanceNumber = instanceNumber;
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public int getInstanceNumber() {
        return instanceNumber;
    }
}
