/*
 * Base type for the typed content blocks of device files, holding the common header of type,
 * version and length. Subclasses must supply their byte form and work out their own length. The
 * file number constants identify known device files, and the _EXP variants use high byte 0xA1 in
 * place of 0x01 with the same low byte. For example, 0x0102 and 0xA102 are both the UI calibration
 * file.
 */
package com.velvefen.toccata.client.communication.modbus.deviceinfo;

import java.nio.ByteBuffer;

public abstract class Segment {

    public static final int FILE_NUMBER_DEVICE_DESCRIPTOR = 0x0101;
    public static final int FILE_NUMBER_CALIBRATION_UI = 0x0102;
    public static final int FILE_NUMBER_REPRESENTATION = 0x0103;
    public static final int FILE_NUMBER_T_SONDA = 0x0104;
    public static final int FILE_NUMBER_QT = 0x0105;
    public static final int FILE_NUMBER_AOUT = 0x0106;

    public static final int FILE_NUMBER_DEVICE_DESCRIPTOR_EXP = 0xA101;
    public static final int FILE_NUMBER_CALIBRATION_UI_EXP = 0xA102;
    public static final int FILE_NUMBER_AOUT_EXP = 0xA106;

    protected byte segmentType;
    protected byte segmentVersion;
    /**
     * Length as stored in the header; it is correct only after calculateSegmentLenght or after
     * parsing sets it.
     */
    protected int segmentLenght;

    public Segment() {
    }

    public Segment(byte type, byte version, int lenght) {
        this.segmentType = type;
        this.segmentVersion = version;
        this.segmentLenght = lenght;
    }

    public byte getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(byte segmentType) {
        this.segmentType = segmentType;
    }

    public byte getSegmentVersion() {
        return segmentVersion;
    }

    public void setSegmentVersion(byte segmentVersion) {
        this.segmentVersion = segmentVersion;
    }

    public int getSegmentLenght() {
        return segmentLenght;
    }

    public void setSegmentLenght(int segmentLenght) {
        this.segmentLenght = segmentLenght;
    }

    /**
     * Subclasses return the segment's binary form, header included.
     */
    public abstract ByteBuffer toBytes();

    @Override
    public String toString() {
        return "Segment{" + "type=" + segmentType + ", version=" + segmentVersion + ", lenght=" + segmentLenght + '}';
    }

    /**
     * Calculates the segment lenght and stores it in the segmentLenght field.
     */
    public abstract void calculateSegmentLenght();

}
