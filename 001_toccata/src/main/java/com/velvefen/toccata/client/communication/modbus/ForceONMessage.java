/*
 * Holds the class id, instance id and service code of a force-on request. The service is set to
 * ModbusConstants.FORCE_ON by both constructors and can be replaced through SetService, and the
 * class declares no ToBytes of its own.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.serial.ModbusConstants;

public class ForceONMessage {

    protected int classId;
    protected int instanceId;
    protected int service;

    /**
     * The no-argument form starts both ids at zero until the setters assign them.
     */
    public ForceONMessage() {
        this.classId = 0;
        this.instanceId = 0;
        this.service = ModbusConstants.FORCE_ON;
    }

    public ForceONMessage(int classId, int instanceId) {
        this.classId = classId;
        this.instanceId = instanceId;
        this.service = ModbusConstants.FORCE_ON;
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
