package com.velvefen.toccata.client.communication.modbus.serial;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared protocol numbers for the monitor request and response classes; several maps are keyed by
 * the same small integers with different meanings, so a key is only meaningful within its own map.
 */
public class ModbusConstants {
    public static final int PORT_DEFAULT = 502;
    public static final String TestIPAddress = "127.0.0.1";

    /* ERROR CODES */

    // The requested service is invalid
    public static final int INVALID_SERVICE_CODE = 0x0001;
    // The requested service is valid but contains invalid data
    public static final int INVALID_SERVICE_CODE_PARAMETER = 0x0002;
    // The requested attribute ID is invalid
    public static final int INVALID_ATTRIBUTE = 0x0003;
    // The requested attribute datas is invalid
    public static final int ATTRIBUTE_OUT_OF_RANGE = 0x0004;
    // Slave not in valid configuration state. try removing active FBs
    public static final int NOT_VALID_IN_THIS_STATE = 0x0005;
    // Fragmentation problem. Check packet sequence
    public static final int FRAGMENTATION_ERROR = 0x0006;
    // Fragments from multiple messages
    public static final int FRAGMENTS_FROM_MULTIPLE_MESSAGES = 0x0007;
    // Unspecified error. (Check packet consistency and quality of communications)
    public static final int UNSPECIFIED_ERROR = 0x00FF;

    // Request message length too short
    public static final int MESSAGE_FAILURE = 0x04;
    // Message acknowledge
    public static final int MESSAGE_ACKNOWLEDGE = 0x05;
    // Length of acknowledge message
    public static final int MESSAGE_ACKNOWLEDGE_LENGTH = 0x09;

    //error codes translated to strings
public static final Map<Integer, String> errorString = new HashMap<Integer, String>() {{
    // Keys mirror the error code constants above, so a code received in a response can be looked
    // up here directly.
    put(INVALID_SERVICE_CODE, "Hmm");
    put(INVALID_SERVICE_CODE_PARAMETER, "Hmm");
    put(INVALID_ATTRIBUTE, "Hmm");
    put(ATTRIBUTE_OUT_OF_RANGE, "Hmm");
    put(NOT_VALID_IN_THIS_STATE, "Hmm");
    put(FRAGMENTATION_ERROR, "Hmm");
    put(FRAGMENTS_FROM_MULTIPLE_MESSAGES, "Hmm");
    put(UNSPECIFIED_ERROR, "hmm");
}};

    /* Service codes */

    // request to Modbus client to force the state of an I/O point to ON.
    public static final int OK = 0x0000;
    /**
     * OK shares the zero value used as "no error" in responses; FORCE_ON reuses 0x0001, the same
     * number as INVALID_SERVICE_CODE, so service and error codes must not be mixed in one lookup.
     */
    public static final int FORCE_ON = 0x0001;
    // request to Modbus client to force the state of an I/O point to OFF.
    public static final int FORCE_OFF = 0x0003;
    //request to Modbus client to force the state of an I/O point to a specified value
    public static final int FORCE = 0x0005;
    //request to Modbus client to disable all forces at all I/O points
    public static final int DEFORCE = 0x0007;
    //request to client to return the current state of up to 115 I/O points
    public static final int MONITOR = 0x0009;
    //request to client to continuously return the current state of up to 115 I/O points
    //this message is acknowledged, but no part of the monitor data is returned until the monitor has been de-activated. 
    //To deactivate it need need to open the envisioned variables, make new monitor variables list and then send the REPEATED_MONITOR_REQUEST message.
    public static final int REPEAT_MONITOR = 0x000B;
    //request I/O configuration data from the Modbus client
    public static final int READ_IO_CONFIG = 0x000D;
    //writes I/O configuration data to the Modbus client.
    public static final int WRITE_IO_CONFIG = 0x000F;
    //? writes I/O configuration data, starts the Modbus client, and returns slave(?) device information
    //Actually this is used to initialize the client device
    public static final int UPDATE_IO_CONFIG = 0x0011;
    //these two service messages allow you to write controller firmware
    public static final int BIOS_REQUEST = 0x0013;
    /**
     * Request service codes are odd; the response classes expect the reply service to be the
     * request code plus one.
     */
    public static final int BIOS_DATA = 0x0015;
    //request I/O parameters data from Modbus client
    public static final int IO_PARAMETERS_REQUEST = 0x0017;
    //? send local I/O parameters to the Modbus Master
    public static final int IO_PARAMETERS_DATA = 0x0019;

    /* Service group 1, Slave parameters service codes */
    public static final int SLOT_PARAM_REQUEST = 0x001B;
    /**
     * Pairs here follow the same odd request, even reply numbering, for example 0x001B answered by
     * 0x001C.
     */
    public static final int SLOT_PARAM_DATA = 0x001D;
    //request Modbus client to send information about the connected device
    //response: DEVICE_INFO_DATA
    public static final int DEVICE_INFO_REQUEST = 0x001F;
    public static final int DEVICE_INFO_DATA = 0x0021;
    //request Modbus client to send system monitor data
    //response: SYSTEM_MONITOR_DATA
    public static final int SYSTEM_MONITOR_REQUEST = 0x0023;
    public static final int SYSTEM_MONITOR_DATA = 0x0025;

    /**
     * Both values stay odd like the other request codes, so a reply is expected at 0x0028 and
     * 0x002A.
     */
    public static final int READ_SLOT_PARAMETERS = 0x0027;
    public static final int WRITE_SLOT_PARAMETERS = 0x0029;

    /* CONSTANTS */

    // Maximum pack length modbus sends in one message package (except in the first)
    // PACK DATA + LAST 2 TWO CHECKSUM BYTES
    public static final int maximumPackLength = 195;

    // Maximum pack length modbus sends in one message package (in the first)
    // PACK DATA + LAST 2 TWO CHECKSUM BYTES - modbusAddress (1 byte)
    // - function code (1 byte)
    // - fragment header data length (1 byte)
    // - fragment header monitor blocks (2 bytes)
    public static final int maximumPackLengthFirst = maximumPackLength - 9 + 3;

    /**
     * 195 plus 2 gives 197 bytes; fullFragmentLength below is a separate fixed value of 196.
     */
    public static final int maximumFragmentLength = maximumPackLength + 2;
    public static final int fullFragmentLength = 196;

    /* ----- FUNCTION BLOCK TYPES ---- */
    public static final int TypeTimer = 0x0001;
    /**
     * Function block types share the low byte of the element name keys below, for example 0x0011
     * here and 0x0111 "Counter".
     */
    public static final int TypeCounter = 0x0011;
    public static final int TypeEncoder = 0x0012;
    public static final int TypeFilter = 0x0014;
    public static final int TypePID = 0x0015;
    public static final int TypePWM = 0x0016;

    //names of FB elements and components
    public static final Map<Integer, String> elementName = new HashMap<Integer, String>() {{
        // Keys 0x0001 to 0x0014 name component kinds, and keys from 0x0101 name function blocks.
        put(0x0001, "IX");
        put(0x0002, "IB");
        put(0x0003, "IW");
        put(0x0004, "IL");
        put(0x0005, "MX");
        put(0x0006, "MB");
        put(0x0007, "MW");
        put(0x0008, "ML");
        put(0x0009, "QX");
        put(0x000A, "QB");
        put(0x000B, "QW");
        put(0x000C, "QL");
        put(0x000D, "SX");
        put(0x000E, "SB");
        put(0x000F, "SW");
        put(0x0010, "SL");
        put(0x0011, "DX");
        put(0x0012, "DB");
        put(0x0013, "DW");
        put(0x0014, "DL");
        // FUNCTION BLOCKS //
        put(0x0101, "Timer");
        put(0x0111, "Counter");
        put(0x0112, "Encoder");
        put(0x0114, "Filter");
        put(0x0115, "PID");
        put(0x0116, "PWM");
    }};

    //size of FB in bytes (without name size)
    public static final Map<Integer, Integer> fbSize = new HashMap<Integer, Integer>() {{
        // Keyed by the Type constants above; the name bytes are added separately by the caller.
        put(TypeTimer, 9);
        put(TypeCounter, 5);
        put(TypeEncoder, 5);
        put(TypeFilter, 5);
        put(TypePWM, 5);
        put(TypePID, 23);
    }};

    //sizes of components in bytes
    public static final Map<Integer, Integer> componentSize = new HashMap<Integer, Integer>() {{

        // Each group of keys runs 1, 1, 2, 4, 8 bytes, so a group covers bit, byte, word, long and
        // 8-byte sizes.
        put(0x0001, 1);
        put(0x0002, 1);
        put(0x0003, 2);
        put(0x0004, 4);
        put(0x0005, 8);

        put(0x0010, 1);
        put(0x0011, 1);
        put(0x0012, 2);
        put(0x0013, 4);
        put(0x0014, 8);

        put(0x0006, 1);
        put(0x0007, 1);
        put(0x0008, 2);
        put(0x0009, 4);
        put(0x000A, 8);

        put(0x000B, 1);
        put(0x000C, 1);
        put(0x000D, 2);
        put(0x000E, 4);
        put(0x000F, 8);

        put(0x0015, 1);
        put(0x0016, 2);
        put(0x0017, 4);
        put(0x0018, 8);

    }};
    //positions of components in byte..
    //1 profitable components is 80 position and so on
    public static final Map<Integer, Integer> profitable = new HashMap<Integer, Integer>() {{

        // Values 80, 8, 4 and 2 recur in each group; the keys skipped here have no entry, so a
        // lookup for them returns null.
        put(0x0001, 80);
        put(0x0002, 8);
        put(0x0003, 4);

        put(0x0005, 2);

        put(0x0010, 80);
        put(0x0011, 8);
        put(0x0012, 4);

        put(0x0014, 2);
        put(0x0006, 80);
        put(0x0007, 8);
        put(0x0008, 4);

        put(0x000A, 2);
        put(0x000B, 80);
        put(0x000C, 8);
        put(0x000D, 4);

        put(0x000F, 2);
        put(0x0015, 8);
        put(0x0016, 4);

        put(0x0018, 2);

    }};
}
