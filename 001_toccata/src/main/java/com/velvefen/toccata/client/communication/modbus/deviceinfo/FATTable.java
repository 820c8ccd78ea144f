/*
 * Holds a device's file table as a list of FATTableEntry items.
 */
package com.velvefen.toccata.client.communication.modbus.deviceinfo;

import java.util.ArrayList;

public class FATTable extends ArrayList<FATTableEntry> {

    public static Class elemsType = FATTableEntry.class;
    
}
