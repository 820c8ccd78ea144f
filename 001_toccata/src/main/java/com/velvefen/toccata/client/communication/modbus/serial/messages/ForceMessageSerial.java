package com.velvefen.toccata.client.communication.modbus.serial.messages;

import com.velvefen.toccata.client.communication.modbus.ForceMessageTCP;
import com.velvefen.toccata.client.communication.modbus.FragmentHeader;
import com.velvefen.toccata.client.communication.modbus.MessageHeader;
import com.velvefen.toccata.client.communication.modbus.serial.CRC;

import java.nio.ByteBuffer;

public class ForceMessageSerial extends ForceMessageTCP {

    public ForceMessageSerial(int classId, int instanceId, int data) {
        super(classId, instanceId, data);
    }

    /**
     * Same body as the TCP frame (the fragment length counts the true component size, the data is
     * padded to whole words), with the serial header in front and the CRC, low byte first, behind.
     */
    @Override
    public byte[] ToBytes() {
        int sizeComponent = componentSize.get(classId);

        // The extra 6 counts classId, instanceId and service at 2 bytes each.
        byte[] fragmentHeader = new FragmentHeader().GenerateOneHeader(sizeComponent + 6);
        byte[] messageHeader = MessageHeader.getModbusSerialHeader();
        // The 2 at the end holds the CRC.
        byte[] result = new byte[messageHeader.length + fragmentHeader.length + 6 + data.length + 2];

        ByteBuffer buffer = ByteBuffer.wrap(result);

        buffer.put(messageHeader);
        buffer.put(fragmentHeader);

        // Each field goes out big-endian, and only its low 16 bits are kept.
        buffer.put((byte) ((classId >> 8) & 0xff));
        buffer.put((byte) (classId & 0xff));
        buffer.put((byte) ((instanceId >> 8) & 0xff));
        buffer.put((byte) (instanceId & 0xff));
        buffer.put((byte) ((service >> 8) & 0xff));
        buffer.put((byte) (service & 0xff));
        buffer.put(data);

        // The last two bytes are still zero here and are left out of the CRC.
        int crc = CRC.generateCRC(result, result.length - 2);
        buffer.put((byte) (crc & 0xff));
        buffer.put((byte) ((crc >> 8) & 0xff));

        return result;
    }
}
