package com.velvefen.toccata.client.communication.modbus.serial.messages;

import java.util.Arrays;

/**
 * Normal reply to a one sub-request ReadFileMessage: address, 0x14, response length, file response
 * length, reference type 6, record data, CRC. The frame may be followed by unused buffer bytes.
 */
public class ReadFileResponseMessage {

    private final byte[] data;

    public ReadFileResponseMessage(byte[] frame) {
        // the file response length counts the reference type byte and the record data
        int fileResponseLength = frame[3] & 0xff;

        // For example, a file response length of 5 copies bytes 5..8, the 4 record bytes after the
        // reference type.
        data = Arrays.copyOfRange(frame, 5, 4 + fileResponseLength);
    }

    public byte[] getData() {
        return data;
    }
}
