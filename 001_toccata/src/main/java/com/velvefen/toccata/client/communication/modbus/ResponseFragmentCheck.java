/*
 * Reads the fragment header's flag bits to tell whether a received frame is the last fragment of a
 * reply, for both the TCP and the serial layout.
 */
package com.velvefen.toccata.client.communication.modbus;

public class ResponseFragmentCheck {

	public static boolean IsLastFragment(byte[] received, int number) {
	    
	    int temp;
		
		// For the first frame, top flags 00 mean an unfragmented reply. A later frame counts as
		// last only when both flags are set (0xC0).
		if(number == 1) {
	    	temp = received[9]&0xff;
	    	if((temp >> 6) == 0)
	    		return true;
	    	else
	    		return false;
	    }
		else {
			temp = received[1]&0xff;
			if((temp >> 6) == 3)
				return true;
			else
				return false;		
		}
	}
   
   public static boolean IsLastFragmentSerial(byte[] received, int number) {
      
      int temp;
      
      // if first fragment
      if(number == 1) {
         // get flag
         temp = received[3]&0xff;
         // In serial replies the first frame's flags sit at byte 3, after the 2-byte serial
         // header.
         if((temp >> 6) == 0)
            return true;
         else
            return false;
      }
      else {
         // get flag
         temp = received[1]&0xff;
         if((temp >> 6) == 3)
            return true;
         else
            return false;        
      }
   }
}
