/*
 * Serializable holder pairing a network number and an instance number with a current and a
 * previous value, both kept as strings.
 */
package com.velvefen.toccata.resources.model.parameter.properties;

import java.io.Serializable;

public class PLCInfoToValueStorage implements Serializable {

    private int networkNumber;
    private int instanceNumber;
    private String value;
    private String oldValue;

    /**
     * Leaves both numbers at 0 and both values null until set.
     */
    public PLCInfoToValueStorage() {
    }

    public PLCInfoToValueStorage(int networkNumber, int instanceNumber, String value, String oldValue) {
        this.networkNumber = networkNumber;
        this.instanceNumber = instanceNumber;
        this.value = value;
        this.oldValue = oldValue;
    }

    /**
     * Sets both values together. It does not move the current value into oldValue, so callers pass
     * the previous value themselves.
     */
    public void setNewValues(String value, String oldValue) {
        this.value = value;
        this.oldValue = oldValue;
    }

    public int getNetworkNumber() {
        return networkNumber;
    }

    public void setNetworkNumber(int networkNumber) {
        this.networkNumber = networkNumber;
    }

    public int getInstanceNumber() {
        return instanceNumber;
    }

    public void setInstanceNumber(int instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    @Override
    public String toString() {
        // Null values print as the text null.
        return "networkNumber: " + networkNumber + ", instanceNumber: " + instanceNumber + ", value: " + value + ", oldValue: " + oldValue;
    }

}
