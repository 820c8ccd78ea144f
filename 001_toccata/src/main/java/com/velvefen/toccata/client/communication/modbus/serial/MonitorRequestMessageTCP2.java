/*
 * Changes only the encoding of variables routed to ToByteComponent(MonitorVariable): the type gets
 * the 0x8000 flag, and the address comes from the variable's address field.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

public class MonitorRequestMessageTCP2 extends MonitorRequestMessageTCP {

    public static final int FB_BLOCK_TYPE_INDICATOR = 0x8000;

    public MonitorRequestMessageTCP2(MonitorVariablesArrayList mv) {
        super(mv);
    }

    @Override
    protected void ToByteComponent(MonitorVariable mv) {
        // E.g. Counter type 0x0011 becomes 0x8011, sent as 0x80 0x11.
        int type = mv.getVariableType() + FB_BLOCK_TYPE_INDICATOR;
        data.add((byte) ((type >> 8) & 0xff));
        data.add((byte) ((type) & 0xff));
        int address = mv.getVariableAddress();
        data.add((byte) ((address >> 8) & 0xff));
        data.add((byte) ((address) & 0xff));
    }
}
