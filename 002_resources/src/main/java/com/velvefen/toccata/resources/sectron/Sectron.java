/*
 * Reads, sets and clears one access bit in the top byte of a 64-bit key. The bit position is a
 * static index shared by every caller, so setBitIndex changes all later checks.
 */
package com.velvefen.toccata.resources.sectron;

import java.util.BitSet;

public class Sectron {
    public static boolean serviceIsActive;

    private static int index = 56;

    public static SectronAccess fromKey(long sectronKey) {
        BitSet bitSet = BitSet.valueOf(new long[]{sectronKey});
        return bitSet.get(index) ? SectronAccess.ALLOWED : SectronAccess.DENIED;
    }

    /**
     * From key 0 with index 56, the result is 1L << 56, which is 72057594037927936.
     */
    public static long addAccessToKey(long sectronKey) {
        BitSet bitSet = BitSet.valueOf(new long[]{sectronKey});
        bitSet.set(index);
        return bitSet.toLongArray()[0];
    }

    public static long removeAccessFromKey(long sectronKey) {
        BitSet bitSet = BitSet.valueOf(new long[]{sectronKey});
        bitSet.clear(index);
        // A key with no bits left gives an empty BitSet whose long array has no element, so 0 is
        // returned directly.
        return bitSet.isEmpty() ? 0L : bitSet.toLongArray()[0];
    }

    public static long clearTopBits(long sectronKey) {
        BitSet bitSet = BitSet.valueOf(new long[]{sectronKey});
        // Clears all of bits 56 to 63, whatever the index is.
        bitSet.clear(56, 64);
        return bitSet.isEmpty() ? 0L : bitSet.toLongArray()[0];
    }

    public static int getBitIndex() {
        return index;
    }

    public static void setBitIndex(int bitIndex) {
        if (bitIndex > 55 && bitIndex < 64) {
            index = bitIndex;
        } else {
            throw new IllegalArgumentException("BitIndex must be greater than 55 and less than 64. bitIndex: " + bitIndex);
        }
    }
}
