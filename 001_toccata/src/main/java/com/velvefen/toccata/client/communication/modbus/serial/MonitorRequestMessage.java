/*
 * Holds the class id, instance id and service code that open a monitor request. The no-argument
 * and two-argument constructors set the service to MONITOR, and the no-argument one also sets both
 * ids to 0. Subclasses in this package add the encoded variable list and the framing.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

import java.util.List;

public class MonitorRequestMessage {
    protected int classId;
    protected int instanceId;
    protected int service;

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

    public MonitorRequestMessage() {
        classId = 0;
        instanceId = 0;
        // MonitorResponseMessageSerial accepts a reply only if its service is one above the
        // service it is handed, e.g. 0x000A for MONITOR (0x0009).
        service = ModbusConstants.MONITOR;
    }

    public MonitorRequestMessage(int classId, int instanceId) {
        this.classId = classId;
        this.instanceId = instanceId;
        service = ModbusConstants.MONITOR;
    }

    public MonitorRequestMessage(int classId, int instanceId, int service) {
        this.classId = classId;
        this.instanceId = instanceId;
        this.service = service;
    }

    public List<byte[]> ToBytes() {
        return null;
    }
}
