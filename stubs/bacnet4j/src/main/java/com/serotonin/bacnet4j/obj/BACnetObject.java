// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.obj;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.exception.BACnetServiceException;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;

import java.util.HashMap;
import java.util.Map;

public class BACnetObject {

    private final LocalDevice localDevice;
    private final ObjectIdentifier id;
    private final Map<PropertyIdentifier, Encodable> properties = new HashMap<>();

    public BACnetObject(LocalDevice localDevice, ObjectIdentifier id) {
        this.localDevice = localDevice;
        this.id = id;
    }

    /**
     * Stores any value unchecked and never throws, unlike bacnet4j, which validates the property
     * for the object type.
     */
    public void setProperty(PropertyIdentifier propertyIdentifier, Encodable value) throws BACnetServiceException {
        properties.put(propertyIdentifier, value);
    }

    public void setPresentValue(Encodable value) {
        properties.put(PropertyIdentifier.presentValue, value);
    }
}
