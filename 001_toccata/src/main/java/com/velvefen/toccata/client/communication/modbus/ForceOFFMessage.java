/*
 * Holds the class id, instance id and service code of a force-off request, with the service set to
 * ModbusConstants.FORCE_OFF by both constructors. It has no encoding of its own;
 * ForceOFFMessageTCP adds one.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.serial.ModbusConstants;

public class ForceOFFMessage {

    protected int classId;
    protected int instanceId;
    protected int service;

    /**
     * The no-argument form leaves both ids at zero for the setters to fill in.
     */
    public ForceOFFMessage() {
        this.classId = 0;
        this.instanceId = 0;
        this.service = ModbusConstants.FORCE_OFF;

    }

    public ForceOFFMessage(int classId, int instanceId) {
        this.classId = classId;
        this.instanceId = instanceId;
        this.service = ModbusConstants.FORCE_OFF;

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

}
