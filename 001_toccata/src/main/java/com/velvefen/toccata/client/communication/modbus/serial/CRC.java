package com.velvefen.toccata.client.communication.modbus.serial;

/**
 * CRC-16/MODBUS: initial value 0xFFFF, reflected polynomial 0xA001, no final XOR. Callers send the
 * low byte first.
 */
public class CRC {

    /**
     * length lets the caller leave out the two trailing CRC bytes of its buffer.
     */
    public static int generateCRC(byte[] data, int length) {
        int crc = 0xFFFF;

        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;

            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 1) != 0) ? ((crc >>> 1) ^ 0xA001) : (crc >>> 1);
            }
        }

        // Only the low 16 bits are ever set.
        return crc;
    }
}
