/*
 * Holds the class id, instance id and service code that identify a request. ToBytes frames them
 * into an 18-byte packet: an 8-byte message header, a 2-byte fragment header for a 6-byte payload,
 * then the three values as big-endian 16-bit fields. Each ToBytes call advances the shared
 * MessageHeader.identifier, so successive packets carry different transaction bytes.
 */
package com.velvefen.toccata.client.communication.modbus;

import java.nio.ByteBuffer;

public class Message {
	protected  int classId;
	protected int instanceId;
	protected int service;
	
	/**
	 * All three fields default to 0.
	 */
	public Message() {
		classId=0;
		instanceId=0;
		service=0;
	}
	
	public Message(int classId, int instanceId, int service) {
		this.classId = classId;
		this.instanceId = instanceId;
		this.service = service;
	}
	
	public int GetClassId() {
		return this.classId;
	}
	
	public void SetClassId(int classId) {
		this.classId = classId;
	}
	
	public int GetInstanceId() {
		return this.instanceId;
	}
	
	public void SetInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}
	
	public int GetService() {
		return this.service;
	}
	
	public void SetService(int service) {
		this.service = service;
	}
	
	/**
	 * Values above 0xFFFF are cut to their low 16 bits. For example, a service of 0x10005 is sent
	 * as 0x00, 0x05.
	 */
	public byte[] ToBytes() {
		
		byte[] result = null;
		
		byte[] fragmentHeader = new FragmentHeader().GenerateOneHeader(6);
		byte[] messageHeader = MessageHeader.GenerateMessageHeader(8);
		
		result = new byte[messageHeader.length + fragmentHeader.length + 6];  
		ByteBuffer buffer = ByteBuffer.wrap(result);

		buffer.put(messageHeader);
        buffer.put(fragmentHeader);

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
        
		return result;
	}
	
}
