/*
 * Encodes a force-off request for TCP as a message header, a fragment header, then class id,
 * instance id and service, each as two bytes, high byte first and cut to their low 16 bits.
 */
package com.velvefen.toccata.client.communication.modbus;

import java.nio.ByteBuffer;

public class ForceOFFMessageTCP extends ForceOFFMessage {

    public ForceOFFMessageTCP(int classId, int instanceId) {
        super(classId, instanceId);

    }

    public byte[] ToBytes() {

        byte[] result;
        // Uses the same sizes as the deforce encoding: the fragment header covers the 6 field
        // bytes, the message header gets 8, and the array holds both headers plus those 6.
        byte[] fragmentHeader = new FragmentHeader().GenerateOneHeader(6);
        byte[] messageHeader = MessageHeader.GenerateMessageHeader(8);
        result = new byte[messageHeader.length + fragmentHeader.length + 6];
        ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put(messageHeader);
        buffer.put(fragmentHeader);
        byte tempH;
        byte tempL;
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
        PrintMessage(result);
        return result;
    }

    private void PrintMessage(byte[] message) {
    }
}
