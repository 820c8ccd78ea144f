/*
 * Holds the class id, instance id and service code of a deforce request, with the service fixed to
 * ModbusConstants.DEFORCE at construction; subclasses such as DeforceMessageTCP supply the byte
 * encoding through ToBytes.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.serial.ModbusConstants;

public class DeforceMessage {

    /**
     * Protected so subclasses can read these fields directly when encoding.
     */
    protected int classId;
    protected int instanceId;
    protected int service;

    public DeforceMessage(int classId, int instanceId) {
        this.classId = classId;
        this.instanceId = instanceId;
        this.service = ModbusConstants.DEFORCE;
    }

    public int GetClassId() {
        return classId;
    }

    public void SetClassId(int classId) {
        this.classId = classId;
    }

    public int GetInstanceId() {
        return instanceId;
    }

    public void SetInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int GetService() {
        return service;
    }

    public byte[] ToBytes() {
        return null;
    }
}
