/*
 * Holds the numeric data-type codes used by the force messages, the message length limits, and two
 * tables keyed by those codes. The codes run from 0x01 to 0x18. There are five codes for each area
 * letter I, M, Q and S, and four codes for D. Both tables are filled once, in static
 * anonymous-subclass initializers.
 */
package com.velvefen.toccata.client.communication.modbus.messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Monitor {
    public static final int TypeIX = 0x01;
    public static final int TypeIB = 0x02;
    public static final int TypeIW = 0x03;
    public static final int TypeID = 0x04;
    public static final int TypeIL = 0x05;
    public static final int TypeMX = 0x06;
    public static final int TypeMB = 0x07;
    public static final int TypeMW = 0x08;
    public static final int TypeMD = 0x09;
    public static final int TypeML = 0x0a;
    public static final int TypeQX = 0x0b;
    public static final int TypeQB = 0x0c;
    public static final int TypeQW = 0x0d;
    public static final int TypeQD = 0x0e;
    public static final int TypeQL = 0x0f;
    public static final int TypeSX = 0x10;
    public static final int TypeSB = 0x11;
    public static final int TypeSW = 0x12;
    public static final int TypeSD = 0x13;
    public static final int TypeSL = 0x14;
    public static final int TypeDB = 0x15;
    public static final int TypeDW = 0x16;
    public static final int TypeDD = 0x17;
    public static final int TypeDL = 0x18;


    /**
     * Each limit is one less than the one before: 198 in total, 197 after the fragmentation byte,
     * and 196 after the counter byte.
     */
    public static final int maximumMessageLength = 198;
    public static final int maximumFragmentLength = maximumMessageLength-1; // -1 byte for fragmentation
    public static final int maximumFragmentPack = maximumFragmentLength-1;  // -1 byte for the counter


    /**
     * types and addresses are parallel lists read by index. addresses needs at least as many
     * elements as types, and each element must be an Integer or the cast throws.
     */
    public static String makeMessage(ArrayList types, ArrayList addresses) {
        StringBuffer message = new StringBuffer();

        message.append("MO");

        for(int i = 0; i < types.size(); i++) {
            int type = (int)types.get(i);
            // Any code above 20, that is the D codes 21 to 24, is replaced by 18 (TypeSW).
            if(type > 20)
                type = 18;

            int address = (int)addresses.get(i);

        }

        return message.toString();
    }

    /**
     * Returns 8 for TypeSW alone and 4 for every other code, unknown codes included.
     */
    private static int getTypeSize(int type) {
        if(type == Monitor.TypeSW)
            return 8;
        else
            return 4;
    }

    /**
     * Bytes per element for each type code: X and B codes take 1, W codes take 2 and L codes take
     * 4. Codes 4, 9, 14, 19 and 23 have no entry, so get returns null for them.
     */
    public static final Map<Integer, Integer> componentSize =
            new HashMap<Integer, Integer>() {{
                put(1, 1);
                put(2, 1);
                put(3, 2);
                put(5, 4);

                put(16, 1);
                put(17, 1);
                put(18, 2);
                put(20, 4);

                put(6, 1);
                put(7, 1);
                put(8, 2);
                put(10, 4);

                put(11, 1);
                put(12, 1);
                put(13, 2);
                put(15, 4);

                put(21, 1);
                put(22, 2);
                put(24, 4);
            }};

    /**
     * Has the same keys as componentSize. For each B, W or L code, this value times componentSize
     * gives 8, for example TypeMW is 4 × 2; X codes map to 80.
     */
    public static final Map<Integer, Integer> profitable =
            new HashMap<Integer, Integer>() {{
                put(1, 80);
                put(2, 8);
                put(3, 4);
                put(5, 2);

                put(16, 80);
                put(17, 8);
                put(18, 4);
                put(20, 2);

                put(6, 80);
                put(7, 8);
                put(8, 4);
                put(10, 2);

                put(11, 80);
                put(12, 8);
                put(13, 4);
                put(15, 2);

                put(21, 8);
                put(22, 4);
                put(24, 2);
            }};
}
