/*
 * Encodes and decodes fixed-width integers, floats and booleans in raw byte arrays. Reading is
 * big-endian by default and little-endian where the name ends in LowHigh. Each get*B reader takes
 * the array and the offset of the first byte, reads a fixed 1, 2, 4 or 8 bytes from there, and
 * throws when the array is too short for that read. getValue and the getValueAsString helpers
 * instead take their width from the length of the whole array.
 */
package com.velvefen.toccata.resources.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ByteUtils {

    /**
     * Returns bits, not bytes, as 0/1 ints with no leading zeros, so the length equals the bit
     * length and 0 gives [0]; a negative value or a null order gives an empty array.
     */
    public static int[] intToByteArray(int value, ByteOrder byteOrder) {
        if (value < 0 || byteOrder == null) {
            return new int[0];
        }

        char[] binCharArr;
        // BIG_ENDIAN gives the least significant bit first and any other order gives the most
        // significant bit first: 6 ("110") becomes [0,1,1] and [1,1,0] respectively.
        if (byteOrder.equals(ByteOrder.BIG_ENDIAN)) {
            binCharArr = new StringBuilder(Integer.toBinaryString(value)).reverse().toString().toCharArray();
        } else {
            binCharArr = Integer.toBinaryString(value).toCharArray();
        }

        int[] binArray = new int[binCharArr.length];
        for (int i = 0; i < binCharArr.length; i++) {
            binArray[i] = Byte.parseByte(String.valueOf(binCharArr[i]));
        }


        return binArray;
    }

    /**
     * Always 8 bytes with the least significant first, so 1 becomes [1,0,0,0,0,0,0,0].
     */
    public static byte[] longToByteArray(long n) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.putLong(n).array();
    }

    public static int get1BInt(byte[] src, int ossPos) {
        // Masking with 0xFF reads the byte as unsigned, 0 to 255, so 0xFF gives 255 rather than
        // -1.
        return (src[ossPos] & 0xFF);
    }

    public static boolean get1BBoolean(byte[] src, int ossPos){
        int afterMask = (src[ossPos] & 0xFF);
        // Any nonzero byte counts as true.
        if(afterMask != 0){
            return true;
        }
        return false;
    }
    
    public static int get2BInt(byte[] src, int ossPos) {
        // Unsigned big-endian: {0x01, 0x02} gives 258.
        return ((src[ossPos] & 0xFF) << 8) +
                (src[ossPos + 1] & 0xFF);
    }

    
    public static int get2BIntLowHigh(byte[] src, int ossPos) {
        // The first byte is the low one, so {0x01, 0x02} gives 513.
        return (src[ossPos] & 0xFF) +
                ((src[ossPos + 1] & 0xFF) << 8);
    }

     public static int get2BSignedInt(byte[] src, int ossPos) {
        // The high byte is not masked, so its sign carries into the result: {0xFF, 0xFE} gives
        // -256 + 254 = -2.
        return (src[ossPos] << 8) +
               (src[ossPos + 1] & 0xFF);
    }

    public static int get2BSignedIntLowHigh(byte[] src, int ossPos) {
        // Like the signed big-endian form but with the high byte second: {0xFE, 0xFF} gives -2.
        return (src[ossPos] & 0xFF) +
               (src[ossPos + 1] << 8);
    }

    public static float get4BFloat(byte[] byteArr, int ossPos) {
        byte[] byteArray = new byte[]{
                byteArr[ossPos], byteArr[ossPos + 1], byteArr[ossPos + 2], byteArr[ossPos + 3]};
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray);

        // ByteBuffer reads big-endian by default, so the four bytes are read as an IEEE 754 float
        // with the first byte most significant.
        return byteBuffer.getFloat();
    }

    public static float get4BFloatLowHigh(byte[] byteArr, int ossPos) {
        byte[] byteArray = new byte[]{
                byteArr[ossPos], byteArr[ossPos + 1], byteArr[ossPos + 2], byteArr[ossPos + 3]};
        ByteBuffer byteBuffer2 = ByteBuffer.wrap(byteArray);
        byteBuffer2.order(ByteOrder.LITTLE_ENDIAN);

        return byteBuffer2.getFloat();
    }
    
    public static long get4BLongLowHigh(byte[] byteArr, int ossPos) {
        byte[] byteArray = new byte[]{
                byteArr[ossPos], byteArr[ossPos + 1], byteArr[ossPos + 2], byteArr[ossPos + 3]};
        ByteBuffer byteBuffer2 = ByteBuffer.wrap(byteArray);
        byteBuffer2.order(ByteOrder.LITTLE_ENDIAN);
        // getInt sign-extends, and the mask then restores the unsigned value:
        // {0xFF,0xFF,0xFF,0xFF} reads as -1, then becomes 4294967295.
        long value = byteBuffer2.getInt();
        value &= 0xFFFFFFFFL;
        
        return value;
    }

    public static int get4BSignedInt(byte[] byteArr, int ossPos) {
        // Writes the array length to standard error on every call.
        System.err.println(byteArr.length);
        byte[] byteArray = new byte[4];
        // If fewer than four bytes remain from ossPos, arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(byteArr, ossPos, byteArray, 0, 4);
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray);

        return byteBuffer.getInt();
    }

    public static int get4BSignedIntLowHigh(byte[] byteArr, int ossPos) {
        byte[] byteArray = new byte[]{
                byteArr[ossPos], byteArr[ossPos + 1], byteArr[ossPos + 2], byteArr[ossPos + 3]};
        ByteBuffer byteBuffer2 = ByteBuffer.wrap(byteArray);
        byteBuffer2.order(ByteOrder.LITTLE_ENDIAN);

        return byteBuffer2.getInt();
    }

    public static long get8BSignedLong(byte[] byteArr, int ossPos) {
        byte[] byteArray = new byte[]{
                byteArr[ossPos], byteArr[ossPos + 1], byteArr[ossPos + 2], byteArr[ossPos + 3],
                byteArr[ossPos + 4], byteArr[ossPos + 5], byteArr[ossPos + 6], byteArr[ossPos + 7]};
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray);

        return byteBuffer.getLong();
    }

    public static long get8BSignedLongLowHigh(byte[] byteArr, int ossPos) {
        byte[] byteArray = new byte[]{
                byteArr[ossPos], byteArr[ossPos + 1], byteArr[ossPos + 2], byteArr[ossPos + 3],
                byteArr[ossPos + 4], byteArr[ossPos + 5], byteArr[ossPos + 6], byteArr[ossPos + 7]};
        ByteBuffer byteBuffer2 = ByteBuffer.wrap(byteArray);
        byteBuffer2.order(ByteOrder.LITTLE_ENDIAN);

        return byteBuffer2.getLong();
    }

    /**
     * Returns the decimal text of the big-endian signed value, so the length rules of getValue
     * apply.
     */
    public static String getValueAsString(List<Byte> bytes) {
        return getValueFromListOfBytes(bytes, ByteOrder.BIG_ENDIAN);
    }


    public static String getValueAsString(byte[] bytes) {
        return getValueFromArrayOfBytes(bytes, ByteOrder.BIG_ENDIAN);
    }

    public static String getValueAsStringLowHigh(List<Byte> bytes) {
        return getValueFromListOfBytes(bytes, ByteOrder.LITTLE_ENDIAN);
    }

    private static String getValueFromArrayOfBytes(byte[] bytes, ByteOrder byteOrder) {
        return new StringBuilder(String.valueOf(getValue(bytes, byteOrder))).toString();
    }

    private static String getValueFromListOfBytes(List<Byte> list, ByteOrder byteOrder) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = list.get(i);
        }
        return new StringBuilder(String.valueOf(getValue(bytes, byteOrder))).toString();
    }

    /**
     * Unboxes the list into an array and passes it to the array version; a null element throws
     * NullPointerException.
     */
    public static long getValue(List<Byte> list, ByteOrder byteOrder) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = list.get(i);
        }
        return getValue(bytes, byteOrder);
    }

    public static long getValue(byte[] src, ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.wrap(src);
        buffer.order(byteOrder);
        // The width comes from the array length, and the result is signed and sign-extended to
        // long: {0x00, 0x01} is 1 big-endian and 256 little-endian, and {0xFF} is -1. Any other
        // length, including empty or 3, throws IllegalArgumentException.
        switch (src.length) {
            case 1:
                return buffer.get();
            case 2:
                return buffer.getShort();
            case 4:
                return buffer.getInt();
            case 8:
                return buffer.getLong();
            default:
                throw new IllegalArgumentException();
        }
    }
}
