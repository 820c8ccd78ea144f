/*
 * Sets a single bit of an int, e.g. setBit(4, 0) returns 5.
 */
package com.velvefen.toccata.resources.util.bit;

public class BitUtils {

    public static int setBit(int number, int bitIndex) {
        return number | (1 << bitIndex);
    }
}
