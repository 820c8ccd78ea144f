/*
 * Collects the fixed values shared by the Modbus client code. These are the default port 502 and a
 * loopback test address, device error codes with localized texts, message status codes, and
 * odd-numbered service request codes. There are also fragment size limits, functional-block types,
 * and lookup tables from element or block codes to names, byte sizes and per-frame counts. The int
 * fields are compile-time constants, while the maps are filled when the class is initialized.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.constants.RootData;

import java.util.HashMap;
import java.util.Map;

public class ModbusConstants {
	
	public final static int	PORT_DEFAULT = 502;
	
	public static final String TestIPAddress = "127.0.0.1";
	
	/**
	 * Error codes 1–7 and 255 each have a text in errorString. Any other code has no entry, so get
	 * returns null for it.
	 */
	public final static int INVALID_SERVICE_CODE = 1;

	public final static int INVALID_SERVICE_CODE_PARAMETER = 2;
	
	public final static int INVALID_ATTRIBUTE = 3;
	
	public final static int ATTRIBUTE_OUT_OF_RANGE = 4;
	
	public final static int NOT_VALID_IN_THIS_STATE = 5;
	
	public final static int FRAGMENTATION_ERROR = 6;
	
	public final static int FRAGMENTS_FROM_MULTIPLE_MESSAGES = 7;
	
	public final static int UNSPECIFIED_ERROR = 255;
	
	/**
	 * These status codes are a separate set: MESSAGE_FAILURE shares the value 4 with
	 * ATTRIBUTE_OUT_OF_RANGE. Which meaning applies depends on where the number was read from.
	 */
	public static final int MESSAGE_FAILURE = 4;
	public static final int MESSAGE_ACKNOWLEDGE = 5;	
	public final static int MESSAGE_ACKNOWLEDGE_LENGTH = 9;
			
	/**
	 * The double-brace form creates an anonymous HashMap subclass whose entries are read from
	 * RootData.language when the class initializes. RootData.language must therefore be usable
	 * before the first access to any map in this class.
	 */
	public final static Map<Integer, String> errorString = new HashMap<Integer, String>() {{
	    put(INVALID_SERVICE_CODE, RootData.language.getString("modbus.errmsg17"));
	    put(INVALID_SERVICE_CODE_PARAMETER, RootData.language.getString("modbus.errmsg18"));
	    put(INVALID_ATTRIBUTE, RootData.language.getString("modbus.errmsg19"));
	    put(ATTRIBUTE_OUT_OF_RANGE, RootData.language.getString("modbus.errmsg20"));
	    put(NOT_VALID_IN_THIS_STATE, RootData.language.getString("modbus.errmsg21"));
	    put(FRAGMENTATION_ERROR, RootData.language.getString("modbus.errmsg22"));
	    put(FRAGMENTS_FROM_MULTIPLE_MESSAGES, RootData.language.getString("modbus.errmsg23"));
	    put(UNSPECIFIED_ERROR, RootData.language.getString("modbus.errmsg24"));
	}};
		
	// cup services
	public static final int OK             					 		= 0;
	/**
	 * Requests use odd codes. ResponseCheckMessage expects a reply's service to equal the
	 * request's code plus 1, so a FORCE_ON (1) request is answered with 2.
	 */
	public static final int FORCE_ON               	 	= 1;
	public static final int FORCE_OFF               = 3;
	public static final int FORCE              	 		= 5;
	public static final int DEFORCE              		= 7;
	public static final int MONITOR              		= 9;
	public static final int REPEAT_MONITOR       		= 11;
	public static final int READ_IO_CONFIG            = 13;
	public static final int WRITE_IO_CONFIG           = 15;
	public static final int UPDATE_IO_CONFIG          = 17;
	public static final int BIOS_REQUEST              = 19;
	public static final int BIOS_DATA                 = 21;
	public static final int IO_PARAMETERS_REQUEST     = 23;
	public static final int IO_PARAMETERS_DATA        = 25;
	public static final int SLOT_PARAM_REQUEST        = 27;
	public static final int SLOT_PARAM_DATA           = 29;
	public static final int DEVICE_INFO_REQUEST       = 31;
	public static final int DEVICE_INFO_DATA          = 33;
	public static final int SYSTEM_MONITOR_REQUEST    = 35;
	public static final int SYSTEM_MONITOR_DATA       = 37;
	public static final int READ_SLOT_PARAMETERS      = 39;
	public static final int WRITE_SLOT_PARAMETERS     = 41;
	
	// sifra (5 byta)  FragmentHeader (2 byta)
	public static final int maximumPackLength = 195; 
	public static final int maximumPackLengthFirst = 189;
	/**
	 * 197 is 195 data bytes plus the 2 fragment-header bytes. MessageHeader makes one header per
	 * 197 bytes.
	 */
	public static final int maximumFragmentLength = 197; 
	/**
	 * 196 is 195 + 1, the value FragmentHeader stores in the length byte of every full fragment,
	 * matching its size-plus-1 encoding.
	 */
	public static final int fullFragmentLength = 196; 

	/* type of functional block */
	public static final int TypeTimer		= 0x01; 
	/**
	 * Block types share values with some element codes (0x11 is also DX in elementName), so a
	 * number's meaning depends on which map it is looked up in.
	 */
	public static final int TypeCounter		= 0x11;
	public static final int TypeEncoder 	= 0x12;
	public static final int TypeFilter 		= 0x14; 
	public static final int TypePID 		= 0x15; 
	public static final int TypePWM 		= 0x16; 
		
	public static final Map<Integer, String> elementName = new HashMap<Integer, String>() 
	{{
        // Codes 0x01–0x14 name element areas. Codes 0x06, 0x07 and 0x08 all map to MB.
        put(0x01,"IX");
        put(0x02,"IB");
        put(0x03,"IW");
        put(0x04,"IL");
        put(0x05,"MX");
        put(0x06,"MB");
        put(0x07,"MB");
        put(0x08,"MB");
        put(0x09,"QX");
        put(0x0a,"QB");
        put(0x0b,"QW");
        put(0x0c,"QL");
        put(0x0d,"SX");
        put(0x0e,"SB");
        put(0x0f,"SW");
        put(0x10,"SL");
        put(0x11,"DX");
        put(0x12,"DB");
        put(0x13,"DW");
        put(0x14,"DL"); 
        // Function-block names use 0x0100 plus the block type, so TypeTimer 0x01 gives 0x0101,
        // Timer.
        put(0x0101,"Timer");
        put(0x0111,"Counter");
        put(0x0112,"Encoder");
        put(0x0114,"Filter");
        put(0x0115,"PID");
        put(0x0116,"PWM");
    }};
    
 // for calculation of modbusSerial header
    public static final Map<Integer, Integer> fbSize = new HashMap<Integer, Integer>()
    {{
       // Keyed by block type: a PID block takes 23 bytes, a timer 9, and the other listed blocks 5
       // each.
       put(TypeTimer, 9);
       put(TypeCounter, 5);
       put(TypeEncoder, 5);
       put(TypeFilter, 5);
       put(TypePWM, 5);
       put(TypePID, 23);
    }};
    
    /**
     * The entries are added in a static initializer, so the map is filled once when the class
     * loads.
     */
    public static final Map<Integer, Integer> componentSize = new HashMap<Integer, Integer>();
    
    static {
       // cup direct element to byte count ratio
       componentSize.put(0x01, 1);
       // Values are bytes per element code. For example, code 0x04 takes 4 bytes and 0x05 takes 8.
       // An unlisted code returns null from get.
       componentSize.put(0x02, 1);
       componentSize.put(0x03, 2);
       componentSize.put(0x04, 4);
       componentSize.put(0x05, 8);
       componentSize.put(0x10, 1);
       componentSize.put(0x11, 1);
       componentSize.put(0x12, 2);
       componentSize.put(0x13, 4);
       componentSize.put(0x14, 8);
       
       // cpu input element to byte count ratio
       componentSize.put(0x06, 1);
       componentSize.put(0x07, 1);
       componentSize.put(0x08, 2);
       componentSize.put(0x09, 4);
       componentSize.put(0x0a, 8);
       componentSize.put(0x0b, 1);
       componentSize.put(0x0c, 1);
       componentSize.put(0x0d, 2);
       componentSize.put(0x0e, 4);
       componentSize.put(0x0f, 8);
       
       // cpu output element to byte count ratio
       componentSize.put(0x15, 1);
       componentSize.put(0x16, 2);
       componentSize.put(0x17, 4);
       componentSize.put(0x18, 8);
    }
    
 // info for modbusSerial - maps element to how many elements it can fit in profiable
    public static final Map<Integer, Integer> profitable = new HashMap<Integer, Integer>() {{
       // cpu direct elements
       put(0x01, 80);
       // Some codes are absent here, such as 0x04, 0x09 and 0x0e. get returns null for them, so
       // lookups must handle a missing entry.
       put(0x02, 8);
       put(0x03, 4);
       put(0x05, 2);
       // cpu input elements
       put(0x06, 80);
       put(0x07, 8);
       put(0x08, 4);
       put(0x0a, 2);
       // cpu output elements
       put(0x0b, 80);
       put(0x0c, 8);
       put(0x0d, 4);
       put(0x0f, 2);
       // functional block
       put(0x10, 80);
       put(0x11, 8);
       put(0x12, 4);
       put(0x14, 2);
       put(0x15, 8);
       put(0x16, 4);
       put(0x18, 2);
    }};
}
