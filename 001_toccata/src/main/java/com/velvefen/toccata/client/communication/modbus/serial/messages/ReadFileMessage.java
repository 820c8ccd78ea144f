package com.velvefen.toccata.client.communication.modbus.serial.messages;

import com.velvefen.toccata.client.communication.modbus.serial.CRC;

import java.nio.ByteBuffer;

/**
 * Modbus Read File Record (function 0x14) request for one sub-request: reference type 6, file
 * number, starting record and record length in 16-bit registers, all big-endian.
 */
public class ReadFileMessage {

    private final int fileNumber;
    private final int recordNumber;
    private final int recordLength;

    public ReadFileMessage(int fileNumber, int recordNumber, int recordLength) {
        this.fileNumber = fileNumber;
        this.recordNumber = recordNumber;
        this.recordLength = recordLength;
    }

    public byte[] toBytes() {
        // 12 bytes are address, function, byte count, 7 bytes of sub-request and 2 bytes of CRC.
        byte[] result = new byte[12];
        ByteBuffer buffer = ByteBuffer.wrap(result);

        // The device address is always 1.
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x14);
        // 7 is the reference type byte plus three 2-byte fields.
        buffer.put((byte) 7);
        buffer.put((byte) 6);
        // Values above 0xFFFF keep only their low 16 bits.
        buffer.putShort((short) fileNumber);
        buffer.putShort((short) recordNumber);
        buffer.putShort((short) recordLength);

        int crc = CRC.generateCRC(result, result.length - 2);
        buffer.put((byte) (crc & 0xff));
        buffer.put((byte) ((crc >> 8) & 0xff));

        return result;
    }
}
