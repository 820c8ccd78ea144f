/*
 * Parses a raw OS descriptor block from a device into its header, text fields and Info records.
 * The byte layout starts with a segment type, a version and a length, and the text fields start at
 * offset 4. Next come three zero-terminated strings (type, version, compile date), then repeated
 * records of code, length and data bytes up to the end of the array. The compile date is then
 * converted into a dotted day.month.year form when it can be parsed.
 */
package com.velvefen.toccata.client.communication.modbus.deviceinfo;

import com.velvefen.toccata.resources.util.ByteUtils;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OSDescriptorSegment extends Segment {

    private String type;
    private String version;
    private String build;
    private String compileDate;

    private List<Info> infos;

    public OSDescriptorSegment() {
        this.type = "";
        this.version = "";
        this.build = "";
        this.compileDate = "";
    }

    public OSDescriptorSegment(byte[] bytes) {
        type = "";
        version = "";
        build = "";
        compileDate = "";

        this.segmentType = bytes[0];
        this.segmentVersion = bytes[1];
        // Read starting at offset 2; the text fields therefore begin at offset 4.
        this.segmentLenght = ByteUtils.get2BIntLowHigh(bytes, 2);

        int i = 4;
        while (bytes[i] != 0) {
            // Each byte becomes one char, so the strings are read as single-byte text.
            this.type += (char) bytes[i];
            i++;
        }
        // Skips the zero byte that ends the type string; the same step follows each string.
        i++;

        while (bytes[i] != 0) {
            this.version += (char) bytes[i];
            i++;
        }

        i++;
        while (bytes[i] != 0) {
            this.compileDate += (char) bytes[i];
            i++;
        }
        i++;

        this.infos = new ArrayList<>();
        try {
            // Reads records until the array ends. For example, 0x0a 0x02 0x01 0x00 yields one Info
            // with code 10 and data bytes 1 and 0.
            while (i < bytes.length) {
                byte code = bytes[i++];
                byte lenght = bytes[i++];
                Info info = new Info(code, lenght);
                for (int j = 0; j < lenght; j++) {
                    info.add(bytes[i++]);
                }
                this.infos.add(info);
            }
        }
        catch (IndexOutOfBoundsException e) {
            // end of infos reached
        }

        // "Sep 27 2016" US format date to dd.MM.yyyy. format
        try {
            // If parsing fails, compileDate keeps the text exactly as read from the bytes.
            this.compileDate = new SimpleDateFormat("dd.MM.yyyy.").format(new SimpleDateFormat("MMM dd yyyy", Locale.US).parse(compileDate));
        }
        catch (ParseException ex) {
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCompileDate() {
        return compileDate;
    }

    public void setCompileDate(String compileDate) {
        this.compileDate = compileDate;
    }

    public List<Info> getInfos() {
        return this.infos;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
    }

    public String getBuild() {
        return this.build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    @Override
    public String toString() {
        return "OSDescriptorSegment{\n"
                + "\ttype\t= " + type
                + ",\n\tversion\t= " + version
                + ",\n\tcompileDate\t= " + compileDate
                + ",\n\tinfos= " + infos + "\n}";
    }

    @Override
    public ByteBuffer toBytes() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void calculateSegmentLenght() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
