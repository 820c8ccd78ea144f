/*
 * Decodes a device reply into class id, instance id, service and error code, and records in ok
 * whether the reply is accepted. The single-argument constructor reads the TCP layout (8-byte
 * message header, 2-byte fragment header, fields from byte 10) and checks only the error code. The
 * other constructors compare the reply against the request's class id, instance id and service. In
 * the serial layout (2-byte header, fragment header, fields from byte 4) they also check function
 * code 91 and a trailing CRC. A class or instance mismatch throws CommunicationException, while a
 * wrong service, a nonzero error code or a bad CRC only clears ok.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.raw.exceptions.CommunicationException;
import com.velvefen.toccata.client.communication.modbus.serial.CRC;

public class ResponseCheckMessage extends Message {

	private int errorCode;
	private boolean ok;

	public int GetErrorCode() {
		return this.errorCode;
	}

	public void SetErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	/**
	 * received must hold at least 18 bytes; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public ResponseCheckMessage(byte[] received) {
		ok = true;
		byte[] messageHeader = new byte[8];
		byte[] fragmentHeader = new byte[2];
		
		messageHeader[0] = received[0];
		messageHeader[1] = received[1];
		messageHeader[2] = received[2];
		messageHeader[3] = received[3];
		messageHeader[4] = received[4];
		messageHeader[5] = received[5];
		messageHeader[6] = received[6];
		messageHeader[7] = received[7];	
	
		fragmentHeader[0] = received[8];
		fragmentHeader[1] = received[9];
			
		// The masks undo byte sign extension: bytes 0x80 and 0x01 give 0x8001 = 32769, not a
		// negative number.
		classId = ((received[10] << 8)&0xFF00) + (received[11]&0xff);
		instanceId = ((received[12] << 8)&0xFF00) + (received[13]&0xff);
		service = ((received[14] << 8)&0xFF00) + (received[15]&0xff);
		this.errorCode = ((received[16] << 8)&0xFF00) + (received[17]&0xff);
		if(this.errorCode != 0){
			ok = false;
		}			
	}

   /**
    * Uses the TCP layout by passing false for isModbusSerial to the five-argument constructor.
    */
   public ResponseCheckMessage(byte[] received, int prevService, int classId, int instanceId) throws CommunicationException{
      this(received, prevService, false, classId, instanceId);
   }
   
	public ResponseCheckMessage(byte[] received, int prevService, boolean isModbusSerial, int classId, int instanceId) throws CommunicationException{
		ok = true;
		
		if (!isModbusSerial) {
			byte[] messageHeader = new byte[8];
			byte[] fragmentHeader = new byte[2];
			
			messageHeader[0] = received[0];
			messageHeader[1] = received[1];
			messageHeader[2] = received[2];
			messageHeader[3] = received[3];
			messageHeader[4] = received[4];
			messageHeader[5] = received[5];
			messageHeader[6] = received[6];
			messageHeader[7] = received[7];	
		
			fragmentHeader[0] = received[8];
			fragmentHeader[1] = received[9];
				
			this.classId = ((received[10] << 8)&0xFF00) + (received[11]&0xff);
			this.instanceId = ((received[12] << 8)&0xFF00) + (received[13]&0xff);
			this.service = ((received[14] << 8)&0xFF00) + (received[15]&0xff);
			this.errorCode = ((received[16] << 8)&0xFF00) + (received[17]&0xff);
			
			if(this.classId != classId){
			   ok = false;
			   throw new CommunicationException("Invalid class id");
			}
			if(this.instanceId != instanceId){
			   ok = false;
			   throw new CommunicationException("Invalid instance id");
			}
			// A reply's service must be the request's plus 1, so a FORCE_ON (1) request expects 2.
			// The error code is examined only when the service matches.
			if ((prevService + 1) != service){
				ok = false;
			} else {
				if(errorCode != 0) {
					ok = false;
				}
			}
		} else {
			byte[] header = new byte[2];
			byte[] fragmentHeader = new byte[2];
			
			header[0] = received[0];
			header[1] = received[1];
				
			// Serial replies must carry function code 91, the code that getModbusSerialHeader
			// writes.
			if ((header[1]&0xff) != 91) {
			   ok = false;
			   throw new CommunicationException("Invalid function code");
			}
			
			fragmentHeader[0] = received[2];
			fragmentHeader[1] = received[3];
			
			this.classId = ((received[4] << 8)&0xFF00) + (received[5]&0xff);
			this.instanceId = ((received[6] << 8)&0xFF00) + (received[7]&0xff);
			service = ((received[8] << 8)&0xFF00) + (received[9]&0xff);
			this.errorCode = ((received[10] << 8)&0xFF00) + (received[11]&0xff);
			
			if(this.classId != classId){
            ok = false;
            throw new CommunicationException("Invalid class id");
         }
         if(this.instanceId != instanceId){
            ok = false;
            throw new CommunicationException("Invalid instance id");
         }
         
         // total length of the response message
         int len = (fragmentHeader[0]&0xff) + 1 + 2 + 2; 
         
			// The CRC is checked only when both the service and the error code pass. A frame that
			// fails earlier leaves ok false without a CRC check.
			if ((prevService + 1) != service) {
				ok = false;
			} else if (errorCode != 0) {
				ok = false;
			} else {
				// get response crc
			   int crcH = received[len - 1]&0xff;
			   // The fragment length byte holds the payload size + 1, so len equals the payload +
			   // 6 (2 header bytes, 2 fragment-header bytes, the payload and 2 CRC bytes). For an
			   // 8-byte payload the length byte is 9 and len is 14. The CRC low byte is at 12 and
			   // the high byte at 13, and the CRC is computed over bytes 0–11.
			   crcH = crcH << 8;
			   int crcL = received[len - 2]&0xff;
				int crcResp = (crcH + crcL);
				// recalculate crc
				int crcCalc = CRC.generateCRC(received, len - 2);
				crcCalc &= 0xFFFF;
				// compare crc
				if (crcResp != crcCalc) {
					ok = false;
				}
			}
		}   
	}	
	
	/**
	 * Returns false if any check in the constructor failed. A constructor that throws produces no
	 * instance to query.
	 */
	public boolean IsOK(){
		return this.ok;
	}
}
