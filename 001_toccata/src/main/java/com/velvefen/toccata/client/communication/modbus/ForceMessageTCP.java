/*
 * Encodes a force request with a value for TCP. The class id selects the value's byte width from
 * componentSize, and the value is stored as big-endian bytes padded to an even length. ToBytes
 * then places the message header, fragment header, three 16-bit fields and value bytes in one
 * array.
 */
package com.velvefen.toccata.client.communication.modbus;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ForceMessageTCP extends ForceMessage {

    /**
     * Static and shared by all instances, this maps each supported class id to a value width in
     * bytes. Both constructors put the same entries, so refilling it leaves it unchanged.
     */
    public static final Map<Integer, Integer> componentSize = new HashMap<>();

    public ForceMessageTCP(int classId, int instanceId, int data) { //Possible parameters: int, short, byte
        super(classId, instanceId);

        componentSize.put(1, 1);
        componentSize.put(2, 1);
        componentSize.put(3, 2);
        componentSize.put(4, 4);
        componentSize.put(5, 8);
        componentSize.put(16, 1);
        componentSize.put(17, 1);
        componentSize.put(18, 2);
        componentSize.put(19, 4);
        componentSize.put(20, 8);
        componentSize.put(6, 1);
        componentSize.put(7, 1);
        componentSize.put(8, 2);
        componentSize.put(9, 4);
        componentSize.put(10, 8);
        componentSize.put(11, 1);
        componentSize.put(12, 1);
        componentSize.put(13, 2);
        componentSize.put(14, 4);
        componentSize.put(15, 8);
        componentSize.put(21, 1);
        componentSize.put(22, 2);
        componentSize.put(23, 4);
        componentSize.put(24, 8);

        // A class id missing from the map makes get return null, and the unboxing then throws
        // NullPointerException.
        int sizeComponent = componentSize.get(classId);
        // Odd widths are padded to the next even count, e.g. width 1 gives 2 data bytes, while
        // widths 2, 4 and 8 stay as they are.
        int sizeData = ((sizeComponent % 2) == 1) ? (sizeComponent + 1) : sizeComponent;

        this.data = new byte[sizeData];
        // Fills from the last value byte backwards, so the most significant byte comes first.
        // Class id 3 with value 0x1234 gives 0x12, 0x34; width 1 with 0x7F gives 0x7F and then a
        // zero pad byte. For width 8 the arithmetic shift fills the upper four bytes with 0x00 for
        // a non-negative value or 0xFF for a negative one.
        for (int i = sizeComponent - 1; i >= 0; i--) {
            this.data[i] = (byte) (data & 0x000000FF);
            data = data >> 8;
        }
    }


    public ForceMessageTCP(int classId, int instanceId, byte[] data) {
        super(classId, instanceId);

        componentSize.put(1, 1);
        componentSize.put(2, 1);
        componentSize.put(3, 2);
        componentSize.put(4, 4);
        componentSize.put(5, 8);
        componentSize.put(16, 1);
        componentSize.put(17, 1);
        componentSize.put(18, 2);
        componentSize.put(19, 4);
        componentSize.put(20, 8);
        componentSize.put(6, 1);
        componentSize.put(7, 1);
        componentSize.put(8, 2);
        componentSize.put(9, 4);
        componentSize.put(10, 8);
        componentSize.put(11, 1);
        componentSize.put(12, 1);
        componentSize.put(13, 2);
        componentSize.put(14, 4);
        componentSize.put(15, 8);
        componentSize.put(21, 1);
        componentSize.put(22, 2);
        componentSize.put(23, 4);
        componentSize.put(24, 8);

        this.data = new byte[data.length];
        // The array is copied as given, with no padding. ToBytes reserves the padded width, so a
        // longer array overflows the buffer there.
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    @Override
    public byte[] ToBytes() {

        byte[] result = null;
        int sizeComponent = componentSize.get(classId);
        int sizeData = ((sizeComponent % 2) == 1) ? (sizeComponent + 1) : sizeComponent;

        // For class id 3 the fragment header is generated with 8 and the message header with 10.
        byte[] fragmentHeader = new FragmentHeader().GenerateOneHeader(sizeComponent + 6);
        byte[] messageHeader = MessageHeader.GenerateMessageHeader(6 + sizeData + 2);
        int len = sizeData + fragmentHeader.length + messageHeader.length + 6;
        result = new byte[len];
        ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put(messageHeader);
        buffer.put(fragmentHeader);
        byte tempH = 0;
        byte tempL = 0;
        tempH = (byte) ((classId >> 8) & 0xFF);
        tempL = (byte) (classId & 0x00FF);
        buffer.put(tempH);
        buffer.put(tempL);
        tempH = (byte) ((instanceId >> 8) & 0xFF);
        tempL = (byte) (instanceId & 0x00FF);
        buffer.put(tempH);
        buffer.put(tempL);
        tempH = (byte) ((service >> 8) & 0xFF);
        tempL = (byte) (service & 0x00FF);
        buffer.put(tempH);
        buffer.put(tempL);
        buffer.put(data);

        return result;
    }
}
