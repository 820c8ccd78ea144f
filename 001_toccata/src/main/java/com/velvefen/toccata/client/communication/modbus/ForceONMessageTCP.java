/*
 * Serializes a force-on request into an 18-byte frame: an 8-byte message header from
 * MessageHeader, a 2-byte fragment header from FragmentHeader, then the class id, instance id and
 * service as big-endian 16-bit values. The service value is the one held by the ForceONMessage
 * superclass.
 */
package com.velvefen.toccata.client.communication.modbus;

import java.nio.ByteBuffer;

public class ForceONMessageTCP extends ForceONMessage {
	
	public ForceONMessageTCP() {
		
	}
	
	public ForceONMessageTCP(int classId, int instanceId) {
		super(classId, instanceId);
	}
	
	public byte[] ToBytes() {
	
		byte[] result = null;
		
		byte[] fragmentHeader = new FragmentHeader().GenerateOneHeader(6);
		byte[] messageHeader = MessageHeader.GenerateMessageHeader(8);
		
		// The 6 is the three 16-bit fields written below. GenerateMessageHeader(8) sets its length
		// byte to 10, which counts the header's unit and function bytes, the 2 fragment-header
		// bytes and these 6 bytes.
		result = new byte[messageHeader.length + fragmentHeader.length + 6];  
		ByteBuffer buffer = ByteBuffer.wrap(result);

		buffer.put(messageHeader);
        buffer.put(fragmentHeader);

        // Only the low 16 bits of each value are sent, high byte first, so classId 0x1234 becomes
        // 0x12, 0x34.
        byte tempH = (byte) (((classId >> 8) & 0xff));
        byte tempL = (byte) ((classId& 0xff));
        
        buffer.put(tempH);
        buffer.put(tempL);
        	
        tempH = (byte) (((instanceId >> 8) & 0xff));
        tempL = (byte) ((instanceId & 0xff));
    		
    	buffer.put(tempH);
    	buffer.put(tempL);
    		
    	tempH = (byte) (((service >> 8) & 0xff));
    	tempL = (byte) ((service & 0xff));
    		
    	buffer.put(tempH);
    	buffer.put(tempL);
    	
    	PrintMessage(result);
        
		return result;
	}
	private void PrintMessage(byte[] message) {
		
	}
	
}
