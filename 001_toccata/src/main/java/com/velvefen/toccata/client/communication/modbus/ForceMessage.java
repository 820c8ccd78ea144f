/*
 * Base force request holding a class id, instance id, service code and value bytes. The service
 * starts as ModbusConstants.FORCE but SetService can replace it, and data stays null until a
 * subclass such as ForceMessageTCP fills it.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.serial.ModbusConstants;

public class ForceMessage {

    protected int classId;
    protected int instanceId;
    protected int service;
    /**
     * Encoded value bytes, left null here and set by subclass constructors.
     */
    protected byte[] data;

    public ForceMessage(int classId, int instanceId) {
        this.classId = classId;
        this.instanceId = instanceId;
        this.service = ModbusConstants.FORCE;
        this.data = null;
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


    public void SetService(int service) {
        this.service = service;
    }

    public byte[] ToBytes() {
        return null;
    }
}
