/*
 * Builds the header bytes that go in front of each frame. The 8-byte builders write a transaction
 * identifier, protocol identifier 0, a length byte, a unit id and a function code. The 2-byte
 * serial builders write only a unit id and a function code. identifier is one static counter
 * shared by both 8-byte builders, so every call to either one changes it. The plural builders make
 * one header per 197-byte fragment.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.serial.ModbusConstants;

public class MessageHeader {
	
	/**
	 * The counter is incremented before use, so the first header carries 1. Only its low 16 bits
	 * go into bytes 0–1.
	 */
	public static int identifier = 0;
	
	public static byte[] GenerateMessageHeader(int length) {
		byte[] result = null;
		result = new byte[8];
		
		try{
			identifier++;
		}
		catch(Exception exc) {
			identifier = 0;
		}
		
		result[0] = (byte) ((identifier >> 8)&0xff); //H
		result[1] = (byte) (identifier &0xff);  //L
		result[2] = 0;  //H - Modbus protocol identifier
		result[3] = 0;  //L
		result[4] = 0; //H - lenght of message without header (within modbus header)
		// Adding 2 counts the unit and function bytes. Byte 6 (the unit) keeps its default 0 and
		// byte 4 stays 0, so only the low 8 bits of length + 2 are sent.
		result[5] = (byte) ((length + 2)&0xff); //L
		result[7] = 91;
		
		return result;

	}
	
	public static byte[][] GenerateMessageHeaders(int length) {
		// For 400 bytes, ceil(400/197) = 3 headers: two for 197 bytes and the last for 400 - 394 =
		// 6 bytes. A length of 0 gives an empty array, and the last-header assignment at index -1
		// throws ArrayIndexOutOfBoundsException.
		int numberHeaders = (int) Math.ceil((float) length / ModbusConstants.maximumFragmentLength);
		byte[][] messageHeaders = new byte[numberHeaders][8];
		
		for (int i=0; i< numberHeaders - 1; i++) {
			messageHeaders[i] = MessageHeader.GenerateMessageHeader(ModbusConstants.maximumFragmentLength);
		}
		
		int rest = length - (numberHeaders - 1) * ModbusConstants.maximumFragmentLength;
		
		messageHeaders[numberHeaders - 1] = MessageHeader.GenerateMessageHeader(rest);
				
		return messageHeaders;
	}
	
	public static byte[] GenerateMessageHeader(int length,int func) {
		byte[] result = null;
		result = new byte[8];

		try{
			identifier++;
		} catch(Exception exc) {
			identifier = 0;
		}
		
		String unitId = String.valueOf(0);
		byte unit = unitId.equals("") ? (byte) 0 : (byte) Integer.parseInt(unitId); // KONSTANTA za unit id
		
		result[0] = (byte) ((identifier >> 8)&0xff); //H
		result[1] = (byte) (identifier &0xff);  //L
		result[2] = 0;  //H - Modbus protocol identifier
		result[3] = 0;  //L
		result[4] = 0; //H - lenght of message without header (within modbus header)
		// Unlike the one-argument version, length is written as given, without adding 2.
		result[5] = (byte) (length&0xff); //L
		result[6] = unit;
		
		result[7] = (byte) (func&0xff);
		
		return result;		
	}
		
	public static byte[] getModbusSerialHeader() {
	   byte[] header = new byte[2];
	   byte unitId = 0b1; // KONSTANTA za unitId
	   
	   header[0] = unitId; // unit id
	   // 91 is the same function code that ResponseCheckMessage requires in serial replies.
	   header[1] = 91; // function code: user defined
	   
	   return header;
	}
	
	public static byte[][] getModbusSerialHeaders(int length) {
	   int numHeaders = (int) Math.ceil((float) length / ModbusConstants.maximumFragmentLength);
	   byte[][] headers = new byte[numHeaders][2];
	   
	   for (int i = 0; i < numHeaders - 1; i++) {
	      headers[i] =MessageHeader.getModbusSerialHeader();
	   }
	   // Every header is identical. The count follows the same ceil(length/197) rule, so length 0
	   // also throws at index -1.
	   headers[numHeaders - 1] = MessageHeader.getModbusSerialHeader();
	   
	   return headers;
	}
}
