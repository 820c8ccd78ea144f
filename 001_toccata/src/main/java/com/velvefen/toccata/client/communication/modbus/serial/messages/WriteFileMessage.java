/*
 * Builds one file-record write as a whole RTU frame: address and function bytes, the byte count, a
 * seven-byte sub-request header, the record data in a zero-filled register area, then the CRC over
 * everything before it.
 */
package com.velvefen.toccata.client.communication.modbus.serial.messages;

import com.velvefen.toccata.client.communication.modbus.serial.CRC;

import java.nio.ByteBuffer;

/**
 * Modbus Write File Record (function 0x15) request for one sub-request; the device echoes it.
 * The record data is padded to whole 16-bit registers.
 */
public class WriteFileMessage {

    private final int fileNumber;
    private final int recordNumber;
    private final byte[] recordData;

    public WriteFileMessage(int fileNumber, int recordNumber, byte[] recordData) {
        this.fileNumber = fileNumber;
        this.recordNumber = recordNumber;
        this.recordData = recordData;
    }

    public byte[] toBytes() {
        // Odd lengths round up, e.g. 3 data bytes give 2 registers; the fourth byte stays 0
        // because a new array is zero-filled.
        int registers = (recordData.length + 1) / 2;
        byte[] result = new byte[3 + 7 + registers * 2 + 2];
        ByteBuffer buffer = ByteBuffer.wrap(result);

        buffer.put((byte) 0x01);
        buffer.put((byte) 0x15);
        // Counts the sub-request header and padded data only, e.g. 7 + 4 = 11 for 3 data bytes.
        buffer.put((byte) (7 + registers * 2));
        buffer.put((byte) 6);
        buffer.putShort((short) fileNumber);
        buffer.putShort((short) recordNumber);
        buffer.putShort((short) registers);
        buffer.put(recordData);

        int crc = CRC.generateCRC(result, result.length - 2);
        // With odd data the buffer stops on the pad byte; for 3 data bytes it is at 13, while the
        // CRC belongs at 14 and 15.
        buffer.position(result.length - 2);
        buffer.put((byte) (crc & 0xff));
        buffer.put((byte) ((crc >> 8) & 0xff));

        return result;
    }
}
