/*
 * Builds 2-byte fragment headers: a length byte holding the chunk size plus 1, and a protocol byte
 * of flags (bit 7 fragment in process, bit 6 last fragment, bits 0–2 sequence number).
 * GenerateOneHeader gives an unflagged header for a payload that fits in one frame.
 * GenerateFragmentHeaders splits longer payloads into 195-byte chunks and flags each header. Both
 * methods use the length and protocolBits fields as scratch state, so each call overwrites what
 * the previous call left there.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.serial.ModbusConstants;

public class FragmentHeader {

	private byte length;
	private byte protocolBits;
	
	public FragmentHeader() {
		
	}
	
	public byte[] GenerateOneHeader(int length) {
		
		byte[] header = new byte[2];
		
		// Only the low 8 bits are kept: 6 gives 7, and 255 wraps to 0.
		this.length = (byte) ((length + 1) & 0xff);
		this.protocolBits = 0;
		
		header[0] = this.length;
		header[1] = this.protocolBits;
		
		return header;
		
	}
	
	public byte[][] GenerateFragmentHeaders(int length) {
		
		byte[][] result = null;
		
		// A payload of up to 195 bytes gets one unflagged header, identical to GenerateOneHeader's
		// output.
		if(length <=  ModbusConstants.maximumPackLength) {
			result = new byte[1][2];
			result[0] = this.GenerateOneHeader(length);
		}
		else {
			// For 400 bytes, ceil(400/195) = 3 fragments, and the last one carries 400 - 2*195 =
			// 10 bytes.
			int numberFragments = (int) Math.ceil((float) length / (float) ModbusConstants.maximumPackLength);
			// Size of the final chunk; a full 195 when the length is an exact multiple of 195.
			int lastFragmentSize = length - (numberFragments - 1) * ModbusConstants.maximumPackLength;
			
			result = new byte[numberFragments][2];
			
			for(int i=0; i<numberFragments-1; i++) {
				this.protocolBits = 0;
				// Full fragments store 196, which is 195 + 1.
				this.length = (byte) (ModbusConstants.fullFragmentLength & 0xff);
				
				this.ResetLastFargmentIndicator();
				// Sequence numbers 0 and 1 give protocol bytes 0x80 and 0x81.
				this.SetSequenceNumber(i);
				this.SetFragmentInProcess();
				
				result[i][0] = this.length;
				result[i][1] = this.protocolBits;
				
			}
			
			// Like full fragments and GenerateOneHeader, the last fragment stores its size plus 1.
			this.length = (byte) ((lastFragmentSize + 1) & 0xff);
			
			this.protocolBits = 0;
			// In the 400-byte case the last header is length 11 with protocol byte 0xC2: the flags
			// 0x80 and 0x40 plus sequence 2.
			this.SetLastFragmentIndicator();
			this.SetSequenceNumber(numberFragments - 1);
			this.SetFragmentInProcess();
			
			result[numberFragments - 1][0] = (byte) (this.length & 0xff);
			result[numberFragments - 1][1] = (byte) (this.protocolBits & 0xff);

		}
		
		return result;
	}
	
	private void SetFragmentInProcess() {
		this.protocolBits |= 0b10000000;
	}

	private void SetLastFragmentIndicator() {
		this.protocolBits |= 0b01000000;
	}
	
	private void ResetLastFargmentIndicator() {
		this.protocolBits &= 0b10111111;
	}
	
	
	/**
	 * Only bits 0–2 of sequence are copied, so sequence 8 writes the same bits as 0. Bits 3–7 of
	 * protocolBits are left unchanged.
	 */
	private void SetSequenceNumber(int sequence) {
	
		if((sequence&0b0001) == 1)
			this.protocolBits |= 0b00000001;
		else
			this.protocolBits &= 0b11111110;
		
		if(((sequence&0b0010) >> 1) == 1)
			this.protocolBits |= 0b00000010;
		else
			this.protocolBits &= 0b11111101;
		
		if(((sequence&0b0100) >> 2) == 1)
			this.protocolBits |= 0b00000100;
		else
			this.protocolBits &= 0b11111011;
	}
	
}
