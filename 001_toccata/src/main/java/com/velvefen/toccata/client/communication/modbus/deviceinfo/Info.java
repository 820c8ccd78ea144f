/*
 * Holds one information record from a device's OS descriptor: a code byte, a declared length, and
 * the record's data bytes as list elements. The declared length is stored apart from the list, so
 * the two can differ if the list is changed later.
 */
package com.velvefen.toccata.client.communication.modbus.deviceinfo;

import java.util.ArrayList;

public class Info extends ArrayList<Byte> {

    /**
     * Known record codes; 0x0a is USB, while 0x0b and 0x0c are the first and second RS485 ports.
     */
    public final static int CODE_REPRESENTATION_FUNCTIONS = 0x04;
    public final static int CODE_COMM_USB = 0x0a;
    public final static int CODE_COMM_RS485_COM1 = 0x0b;
    public final static int CODE_COMM_RS485_COM2 = 0x0c;

    private byte code;
    private byte lenght;

    public Info(byte code, byte lenght) {
        this.code = code;
        this.lenght = lenght;
    }

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public byte getLenght() {
        return lenght;
    }

    public void setLenght(byte lenght) {
        this.lenght = lenght;
    }

    @Override
    public String toString() {
        return "\n\t\tInfo{" + "\n\t\t\tcode=" + code + ",\n\t\t\tlenght=" + lenght + ",\n\t\t\tdata = " + super.toString() + "\n\t\t}";
    }

}
