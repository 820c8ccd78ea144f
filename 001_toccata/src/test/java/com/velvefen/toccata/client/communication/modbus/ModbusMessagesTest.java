/*
 * Checks the bytes the client builds for the card encoder and how reply frames are judged, with no
 * device attached. Expected frames are written as hex text, and bytes turns that text into arrays.
 * withCrc appends the checksum from CRC.generateCRC, so bad replies can be built that fail only on
 * the point under test. Each test constructs a message class and compares its output with a fixed
 * frame, or feeds a frame to ResponseCheckMessage and checks IsOK or the exception.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.messages.ForceOnMessageSerial;
import com.velvefen.toccata.client.communication.modbus.messages.Monitor;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.CommunicationException;
import com.velvefen.toccata.client.communication.modbus.serial.CRC;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorRequestMessageSerial;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorVariable;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorVariablesArrayList;
import com.velvefen.toccata.client.communication.modbus.serial.messages.ForceMessageSerial;
import com.velvefen.toccata.client.communication.modbus.serial.messages.ReadFileMessage;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Frames the client sends to the card encoder, and the checks of the replies.
 */
class ModbusMessagesTest {

    /**
     * Parses space-separated hex pairs into bytes. Values of 0x80 and above wrap to negative bytes
     * through the cast, as Java bytes are signed. Trimming first keeps split from giving an empty
     * first token when the text starts with whitespace.
     */
    static byte[] bytes(String hex) {
        String[] parts = hex.trim().split("\\s+");
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return result;
    }

    /**
     * Appends the CRC of the whole given frame, low byte first. For example, a checksum of 0x4B37
     * adds the bytes 37 then 4B. The (byte) cast keeps only the low 8 bits, and the shift by 8
     * gives the high byte.
     */
    static byte[] withCrc(String hex) {
        byte[] frame = bytes(hex);
        byte[] result = Arrays.copyOf(frame, frame.length + 2);
        int crc = CRC.generateCRC(frame, frame.length);
        result[frame.length] = (byte) crc;
        result[frame.length + 1] = (byte) (crc >> 8);
        return result;
    }

    @Test
    void crcIsModbusCrc16() {
        // 0x4B37 is the known check value of CRC-16/MODBUS over the ASCII digits 1 to 9.
        assertEquals(0x4B37, CRC.generateCRC("123456789".getBytes(StandardCharsets.US_ASCII), 9));
        // only the given length counts
        assertEquals(0x4B37, CRC.generateCRC("123456789xy".getBytes(StandardCharsets.US_ASCII), 9));
    }

    @Test
    void forceFramesHaveSerialHeaderAndCrc() {
        // The two frames differ only in the address passed (10 against 1) and in the CRC that
        // follows from it.
        assertArrayEquals(bytes("01 5B 07 00 00 06 00 0A 00 01 86 D5"), new ForceOnMessageSerial(Monitor.TypeMX, 10).ToBytes());
        assertArrayEquals(bytes("01 5B 07 00 00 06 00 01 00 01 F7 17"), new ForceOnMessageSerial(Monitor.TypeMX, 1).ToBytes());
        // a byte value is padded to a whole word; the length byte counts the value without the pad
        assertArrayEquals(bytes("01 5B 08 00 00 07 00 76 00 05 2A 00 8C 64"), new ForceMessageSerial(Monitor.TypeMB, 118, 0x2A).ToBytes());
        // the same frames as the fixed idle and download mode frames of C2SeriesModbusCommunicator
        assertArrayEquals(bytes("01 5B 09 00 00 12 00 03 00 05 00 00 0B CB"), new ForceMessageSerial(Monitor.TypeSW, 3, 0).ToBytes());
        assertArrayEquals(bytes("01 5B 09 00 00 12 00 03 00 05 00 04 0A 08"), new ForceMessageSerial(Monitor.TypeSW, 3, 4).ToBytes());
    }

    @Test
    void monitorFramesListTypeAndAddressOfEachVariable() {
        // MonitorVariable is given the variable as text. "MX0" alone must fit in a single
        // fragment.
        MonitorVariablesArrayList cardOnReader = new MonitorVariablesArrayList();
        cardOnReader.add(new MonitorVariable("MX0"));
        List<byte[]> frames = new MonitorRequestMessageSerial(cardOnReader).ToFragmentsForSending();
        assertEquals(1, frames.size());
        assertArrayEquals(bytes("01 5B 0B 00 00 00 00 00 00 09 00 06 00 00 A8 C0"), frames.get(0));

        MonitorVariablesArrayList cardId = new MonitorVariablesArrayList();
        // Eight variables, MB200 through MB207, still go out as one frame. The test reads only
        // fragment 0.
        for (int address = 200; address <= 207; address++) {
            cardId.add(new MonitorVariable("MB" + address));
        }
        assertArrayEquals(bytes("01 5B 27 00 00 00 00 00 00 09 00 07 00 C8 00 07 00 C9 00 07 00 CA 00 07 00 CB"
                        + " 00 07 00 CC 00 07 00 CD 00 07 00 CE 00 07 00 CF 29 C4"),
                new MonitorRequestMessageSerial(cardId).ToFragmentsForSending().get(0));
    }

    @Test
    void fragmentLengthsCountTheFlagsByteToo() {
        // 400 payload bytes: 195 + 195 + 10, flagged as fragments with sequence numbers, the last marked
        byte[][] headers = new FragmentHeader().GenerateFragmentHeaders(400);
        // Each length is the payload part plus one flags byte: 195 + 1 = 196 for the first two
        // fragments and 10 + 1 = 11 for the last. The flags carry the sequence numbers 0, 1 and 2
        // in the low bits, and the last one also has 0x40 set: 0x80 | 0x40 | 2 = 0xC2.
        assertArrayEquals(new byte[] {(byte) 196, (byte) 0x80}, headers[0]);
        assertArrayEquals(new byte[] {(byte) 196, (byte) 0x81}, headers[1]);
        assertArrayEquals(new byte[] {11, (byte) 0xC2}, headers[2]);
    }

    @Test
    void readFileFrameIsModbusFunction20() {
        assertArrayEquals(bytes("01 14 07 06 00 01 00 00 00 64 C5 0F"), new ReadFileMessage(1, 0, 100).toBytes());
    }

    @Test
    void responseCheckAcceptsAGoodAcknowledge() throws CommunicationException {
        // The second reply ends in two extra zero bytes after its CRC, so only the frame's own
        // length is checked.
        assertTrue(new ResponseCheckMessage(bytes("01 5B 09 00 00 06 00 0A 00 02 00 00 32 0A"), 1, true, 6, 10).IsOK());
        // bytes after the frame, as in a larger receive buffer, do not matter
        assertTrue(new ResponseCheckMessage(bytes("01 5B 09 00 00 07 00 76 00 06 00 00 32 C1 00 00"), 5, true, 7, 118).IsOK());
    }

    @Test
    void responseCheckRejectsBadReplies() {
        // The first three replies make IsOK return false, but the last two make the constructor
        // throw. One differs from the good acknowledge only in its address byte (0B instead of
        // 0A), the other only in its function byte (14 instead of 5B).
        assertAll(
                // wrong CRC
                () -> assertFalse(new ResponseCheckMessage(bytes("01 5B 09 00 00 06 00 0A 00 02 00 00 32 0B"), 1, true, 6, 10).IsOK()),
                // error code 4
                () -> assertFalse(new ResponseCheckMessage(withCrc("01 5B 09 00 00 06 00 0A 00 02 00 04"), 1, true, 6, 10).IsOK()),
                // the reply is not to this service
                () -> assertFalse(new ResponseCheckMessage(withCrc("01 5B 09 00 00 06 00 0A 00 04 00 00"), 1, true, 6, 10).IsOK()),
                () -> assertThrows(CommunicationException.class,
                        () -> new ResponseCheckMessage(withCrc("01 5B 09 00 00 06 00 0B 00 02 00 00"), 1, true, 6, 10)),
                () -> assertThrows(CommunicationException.class,
                        () -> new ResponseCheckMessage(withCrc("01 14 09 00 00 06 00 0A 00 02 00 00"), 1, true, 6, 10)));
    }
}
