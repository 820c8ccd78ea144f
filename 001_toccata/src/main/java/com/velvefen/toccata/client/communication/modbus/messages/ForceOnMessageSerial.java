/*
 * Serializes a force-on request for the serial link: a serial header, a fragment header for six
 * bytes, the inherited class id, instance id and service as big-endian 16-bit fields, and a
 * trailing CRC over all earlier bytes.
 */
package com.velvefen.toccata.client.communication.modbus.messages;

import com.velvefen.toccata.client.communication.modbus.ForceONMessageTCP;
import com.velvefen.toccata.client.communication.modbus.FragmentHeader;
import com.velvefen.toccata.client.communication.modbus.MessageHeader;
import com.velvefen.toccata.client.communication.modbus.serial.CRC;

import java.nio.ByteBuffer;

public class ForceOnMessageSerial extends ForceONMessageTCP {
    /**
     * Sets no ids itself, so classId and instanceId keep whatever the parent's no-argument
     * constructor gives them.
     */
    public ForceOnMessageSerial() {}

    public ForceOnMessageSerial(int classId, int instanceId) {
        super(classId, instanceId);
    }

    @Override
    public byte[] ToBytes() {
        byte[] fragmentHeader = new FragmentHeader().GenerateOneHeader(6);
        byte[] messageHeader = MessageHeader.getModbusSerialHeader();
        // The array holds both headers, six payload bytes and two CRC bytes, so it is full once
        // the CRC is written.
        byte[] result = new byte[messageHeader.length + fragmentHeader.length +  + 6 + 2];

        ByteBuffer buffer = ByteBuffer.wrap(result);

        buffer.put(messageHeader);
        buffer.put(fragmentHeader);

        byte tempH = 0;
        byte tempL= 0;

        tempH = (byte)((classId >> 8) & 0xff);
        tempL = (byte)((classId & 0xff));
        buffer.put(tempH);
        buffer.put(tempL);
        tempH = (byte)((instanceId >> 8) & 0xff);
        tempL = (byte)((instanceId & 0xff));
        buffer.put(tempH);
        buffer.put(tempL);
        tempH = (byte)((service >> 8) & 0xff);
        tempL = (byte)((service & 0xff));
        buffer.put(tempH);
        buffer.put(tempL);

        // Computing over result.length-2 bytes leaves out the CRC's own two slots. A CRC of 0x1234
        // is appended as 0x34, 0x12.
        int crc = CRC.generateCRC(result, result.length-2);
        tempH = (byte)((crc >> 8) & 0xff);
        tempL = (byte)((crc & 0xff));
        buffer.put(tempL);
        buffer.put(tempH);

        return result;
    }
}
