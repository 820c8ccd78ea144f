/*
 * Holds the fields read from a monitor reply: class id, instance id, service and error code.
 * MonitorResponseMessageSerial fills them from bytes 4 to 11 of the first frame, each as a 16-bit
 * big-endian value.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

public class MonitorResponseMessage {
    protected int classId;
    protected int instanceId;
    protected int service;
    protected int errorCode;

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

    public int GetErrorCode() {
        return errorCode;
    }

    public void SetErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
