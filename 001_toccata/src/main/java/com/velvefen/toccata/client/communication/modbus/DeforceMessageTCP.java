/*
 * Encodes a deforce request for TCP as a message header, a fragment header and three 16-bit
 * fields.
 */
package com.velvefen.toccata.client.communication.modbus;

import java.nio.ByteBuffer;

public class DeforceMessageTCP extends DeforceMessage {

    public DeforceMessageTCP(int classId, int instanceId) {

        super(classId, instanceId);
    }

    @Override
    public byte[] ToBytes() {

        byte[] result = null;
        // The fragment header is sized for the 6 field bytes and the message header for 8, and the
        // array holds both headers plus those 6 bytes.
        byte[] fragmentHeader = new FragmentHeader().GenerateOneHeader(6);
        byte[] messageHeader = MessageHeader.GenerateMessageHeader(8);
        int len = fragmentHeader.length + messageHeader.length + 6;
        result = new byte[len];
        ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put(messageHeader);
        buffer.put(fragmentHeader);
        byte tempH = 0;
        byte tempL = 0;
        // Each field is written high byte first, and only its low 16 bits are kept, e.g. classId
        // 0x0102 becomes 0x01, 0x02, while 0x10203 becomes 0x02, 0x03.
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

        return result;
    }
}
