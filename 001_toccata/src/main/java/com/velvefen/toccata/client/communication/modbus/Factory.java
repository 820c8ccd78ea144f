/*
 * Static construction helpers for force, deforce and monitor-response messages in TCP and serial
 * forms. Each passes its arguments unchanged and in order to one constructor and adds no checks of
 * its own.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.messages.DeforceMessageSerial;
import com.velvefen.toccata.client.communication.modbus.messages.ForceOffMessageSerial;
import com.velvefen.toccata.client.communication.modbus.messages.ForceOnMessageSerial;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.CommunicationException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.MessageTooShortException;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorResponseMessageSerial;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorVariablesArrayList;
import com.velvefen.toccata.client.communication.modbus.serial.messages.ForceMessageSerial;

import java.util.List;

public class Factory {

    public static ForceMessageTCP GenerateForceMessageTCP(int type, int address, int value) {
        // For the TCP form, type becomes the class id that picks the value width in
        // ForceMessageTCP, address becomes the instance id, and value becomes the int data.
        return new ForceMessageTCP(type, address, value);
    }

    public static ForceMessageSerial generateForceMessageSerial(int type, int address, int value) {
        return new ForceMessageSerial(type, address, value);
    }

    public static MonitorResponseMessageSerial GenerateMonitorResponseMessageSerial(List<byte[]> received, MonitorVariablesArrayList mv, int prevService) throws MonitorErrorException, CommunicationException, MessageTooShortException {
        // Builds the response from the received byte arrays, the monitored variable list and the
        // previous service code. The three checked exceptions its constructor declares pass
        // straight through to the caller.
        return new MonitorResponseMessageSerial(received, mv, prevService);
    }

    public static ForceOnMessageSerial generateForceOnMessageSerial(int classID, int instanceID) {
        return new ForceOnMessageSerial(classID, instanceID);
    }

    public static ForceOffMessageSerial generateForceOFFMessageSerial(int classID, int instanceID) {
        return new ForceOffMessageSerial(classID, instanceID);
    }

    public static DeforceMessageSerial generateDeforceMessageSerial(int type, int address) {
        return new DeforceMessageSerial(type, address);
    }
}
