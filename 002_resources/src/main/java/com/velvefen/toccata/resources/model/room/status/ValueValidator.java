/*
 * Checks whether an integer falls inside an inclusive range fixed at construction.
 */
package com.velvefen.toccata.resources.model.room.status;

public class ValueValidator {

    private int low;
    private int high;
    public ValueValidator(int low, int high) {
        this.low = low;
        this.high = high;
    }

    /**
     * Both ends count: with (1, 7), 1 and 7 pass while 0 and 8 fail.
     */
    public boolean isValid(int value) {
        if(value < low || value > high)
            return false;
        return true;
    }
}
