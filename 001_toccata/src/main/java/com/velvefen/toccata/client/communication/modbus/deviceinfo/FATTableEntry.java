/*
 * Describes one file in a device's file table: its number, its length and, if one was given, its
 * parsed Segment content. Equality, hashing and ordering all use only the file number. So two
 * entries with the same number but different lengths or segments count as equal, and they sort to
 * the same position.
 */
package com.velvefen.toccata.client.communication.modbus.deviceinfo;

public class FATTableEntry implements Comparable<FATTableEntry> {

    private int fileNumber;
    private int fileLenght;
    private Segment segment;
    
    public FATTableEntry(int fileNumber, int fileLenght) {
        this.fileNumber = fileNumber;
        this.fileLenght = fileLenght;
    }

    public FATTableEntry(int fileNumber, int fileLenght, Segment segment) {
        this.fileNumber = fileNumber;
        this.fileLenght = fileLenght;
        this.segment = segment;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public int getFileLenght() {
        return fileLenght;
    }

    public void setFileLenght(int fileLenght) {
        this.fileLenght = fileLenght;
    }

    public Segment getSegment() {
        return segment;
    }

    public void setSegment(Segment segment) {
        this.segment = segment;
    }

    @Override
    public int compareTo(FATTableEntry o) {
        // Sorts by ascending file number.
        return fileNumber - o.fileNumber;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Hashes only fileNumber, to stay consistent with equals.
        hash = 47 * hash + this.fileNumber;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FATTableEntry other = (FATTableEntry) obj;
        if (this.fileNumber != other.fileNumber) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the file number in upper-case hex, so 0x0101 shows as "101" and 0xA101 as "A101".
        return "FATTableEntry{" + "fileNumber=" + Integer.toHexString(fileNumber).toUpperCase() + ", fileLenght=" + fileLenght + '}';
    }
    
    
}
