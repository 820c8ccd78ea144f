/*
 * Serializes a force-off request for the serial link. It has the same layout as the deforce and
 * force-on serial messages: a serial header, a fragment header for six bytes, the inherited class
 * id, instance id and service as big-endian 16-bit fields, and then a CRC.
 */
package com.velvefen.toccata.client.communication.modbus.messages;

import com.velvefen.toccata.client.communication.modbus.ForceOFFMessageTCP;
import com.velvefen.toccata.client.communication.modbus.FragmentHeader;
import com.velvefen.toccata.client.communication.modbus.MessageHeader;
import com.velvefen.toccata.client.communication.modbus.serial.CRC;

import java.nio.ByteBuffer;

public class ForceOffMessageSerial extends ForceOFFMessageTCP {
    public ForceOffMessageSerial(int classId, int instanceId) {
        super(classId, instanceId);
    }

    @Override
    public byte[] ToBytes() {
        byte[] fragmentHeader = new FragmentHeader().GenerateOneHeader(6);
        byte[] messageHeader = MessageHeader.getModbusSerialHeader();
        // The length is both headers, plus six payload bytes, plus two CRC bytes, and the puts
        // below fill exactly this many.
        int len = messageHeader.length + fragmentHeader.length +  + 6 + 2;
        byte[] result = new byte[len];

        ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put(messageHeader);
        buffer.put(fragmentHeader);
        byte tempH = 0;
        byte tempL = 0;

        // Only the low 16 bits of each field are kept, so an instanceId of 0x10203 is sent as
        // 0x02, 0x03.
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

        int crc = CRC.generateCRC(result, len-2);
        // The CRC covers the first len-2 bytes. It is written low byte first, which is the reverse
        // of the payload fields.
        tempH = (byte)((crc >> 8) & 0xff);
        tempL = (byte)((crc & 0xff));
        buffer.put(tempL);
        buffer.put(tempH);
        return result;
    }
}
