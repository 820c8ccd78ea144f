/*
 * Describes a resource as a byte code plus an array of Subresource byte lists. The stored length
 * is recomputed and overwritten on each getLenght call. Both getLenght and toString need
 * subresources to be set.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

public class Resource {

    // resourcesCodes
    public static final byte CODE_BINARY_INPUTS = 1;
    public static final byte CODE_BINARY_OUTPUTS = 2;
    public static final byte CODE_UNIVERSAL_INPUTS = 3;
    public static final byte CODE_ANALOG_OUTPUTS = 4;
    public static final byte CODE_T_IN = 5;

    public static final byte CODE_COMMUNICATION = 10;
    public static final byte CODE_DISPLAY = 20;
    public static final byte CODE_RTC = 30;
    public static final byte CODE_RFID = 35;
    public static final byte CODE_IO_EXP = 36;
    public static final byte CODE_TST = 40;
    public static final byte CODE_LED = 45;

    private byte code;
    private byte lenght;
    private Subresource[] subresources;

    public Resource() {
    }

    public Resource(byte code, byte lenght, Subresource[] subresources) {
	this.code = code;
	this.lenght = lenght;
	this.subresources = subresources;
    }

    public byte getCode() {
	return code;
    }

    public void setCode(byte code) {
	this.code = code;
    }

    /**
     * Counts 1 plus, for each subresource, 1 plus its size; subresources of 3 and 4 bytes give 1 +
     * 4 + 5 = 10. The total is a byte, so sums above 127 wrap around.
     */
    public byte getLenght() {
	lenght = 1;
	for (Subresource s : subresources) {
	    lenght += 1;
	    lenght += s.size();
	}
	return lenght;
    }

    public void setLenght(byte lenght) {
	this.lenght = lenght;
    }

    public Subresource[] getSubresources() {
	return subresources;
    }

    public void setSubresources(Subresource[] subresources) {
	this.subresources = subresources;
    }

    /**
     * Prints the stored length, which reflects the last getLenght call, setter or constructor
     * value.
     */
    @Override
    public String toString() {
	final StringBuilder stringBuilder = new StringBuilder();
	stringBuilder.append("\n\tResource{").append("\n\t\tcode\t= ").append(code).append(",\n\t\tlenght\t= ").append(lenght)
		.append(",\n\t\tsubresources  = ");
	for (final Subresource subresource : subresources) {
	    stringBuilder.append("\n\t\t\t").append(subresource);
	}
	stringBuilder.append("\n\t}");
	return stringBuilder.toString();
    }
}
