/*
 * Turns a force or deforce request into a serial message and passes it to the given communicator.
 * Bit types (IX, QX, MX and SX from Monitor) carry no value in their message: they become a
 * force-on or force-off message. Every other type gets a force message that holds the value.
 * Deforce builds one kind of message whatever the type.
 */
package com.velvefen.toccata.client.communication.modbus.messages;

import com.velvefen.toccata.client.communication.modbus.Factory;
import com.velvefen.toccata.client.communication.modbus.serial.C2SeriesModbusCommunicator;
import com.velvefen.toccata.client.communication.modbus.serial.messages.ForceMessageSerial;

public class Force {

    public static void force(C2SeriesModbusCommunicator c2mc, int type, int address, int value) throws Exception {

        if(type == Monitor.TypeIX || type == Monitor.TypeQX || type == Monitor.TypeMX|| type == Monitor.TypeSX) {
            // Only exactly 1 forces a bit on; 0, 2 and -1 all force it off.
            if(value == 1) {
                ForceOnMessageSerial message = Factory.generateForceOnMessageSerial(type, address);
                c2mc.sendForceOnMessage(message);
            }
            else {
                ForceOffMessageSerial message = Factory.generateForceOFFMessageSerial(type, address);
                c2mc.sendForceOFFMessage(message);
            }

        } else {
            ForceMessageSerial message = Factory.generateForceMessageSerial(type, address, value);
            c2mc.sendForceMessage(message);
        }
    }
    public static void deforce(C2SeriesModbusCommunicator c2mc, int type, int address) throws Exception {
        DeforceMessageSerial message = Factory.generateDeforceMessageSerial(type, address);
        c2mc.sendDeforceMessage(message);
    }

}
