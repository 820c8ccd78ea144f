/*
 * Serializes a deforce request for the serial link: a serial message header, a fragment header
 * generated for six payload bytes, then the inherited class id, instance id and service as 16-bit
 * fields, and finally a CRC over all earlier bytes.
 */
package com.velvefen.toccata.client.communication.modbus.messages;

import com.velvefen.toccata.client.communication.modbus.DeforceMessageTCP;
import com.velvefen.toccata.client.communication.modbus.FragmentHeader;
import com.velvefen.toccata.client.communication.modbus.MessageHeader;
import com.velvefen.toccata.client.communication.modbus.serial.CRC;

import java.nio.ByteBuffer;

public class DeforceMessageSerial extends DeforceMessageTCP {
    public DeforceMessageSerial (int classId, int instanceId){
        super(classId, instanceId);
    }

    @Override
    public byte[] ToBytes() {
        byte[] fragmentHeader = new FragmentHeader().GenerateOneHeader(6);
        byte[] messageHeader = MessageHeader.getModbusSerialHeader();
        // The buffer size is both headers, six payload bytes and two CRC bytes, so the puts below
        // fill it exactly.
        int len = fragmentHeader.length + messageHeader.length +  + 6 + 2;

        byte[] result = new byte[len];
        ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put(messageHeader);  //MODBUS serial full Header
        buffer.put(fragmentHeader); //Command header
        // Each field is written high byte first and keeps only its low 16 bits, so a classId of
        // 0x0102 is sent as 0x01, 0x02.
        byte tempH = 0;
        byte tempL= 0;

        //Six byte DEC message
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

        //CRC Checksum
        int crc = CRC.generateCRC(result, result.length-2);
        // The CRC spans every byte except the last two, which are still zero when it is computed.
        // It is stored low byte first, so 0xABCD goes out as 0xCD, 0xAB.
        tempH = (byte)((crc >> 8) & 0xff);
        tempL = (byte)((crc & 0xff));
        buffer.put(tempL);
        buffer.put(tempH);

        return result;
    }
}
