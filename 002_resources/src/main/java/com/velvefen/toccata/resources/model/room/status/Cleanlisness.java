/*
 * Enumerates room cleanliness states with integer codes. Codes are mapped back to constants
 * through a static map guarded by a range check, and each state is shown as localized text looked
 * up by message key.
 */
package com.velvefen.toccata.resources.model.room.status;

import com.velvefen.toccata.resources.localization.Localization;

import java.util.HashMap;
import java.util.Map;

public enum Cleanlisness implements RoomProperty {
    UNKNOWN(-1),
    INVALID(0),
    DIRTY(1),
    CLEAN_NOT_CHECKED(2),
    MAID_CALLED(3),
    MAID_IN_ROOM(4),
    TOTAL_CLEAN(5),
    CLEAN_REQUIRES_CHECK(6),
    CLEAN_REQUIRES_NO_CHECK(7);

    private static Map<Integer, Cleanlisness> map = new HashMap<>();

    static {
        for (Cleanlisness stat: Cleanlisness.values())
            map.put(stat.value, stat);
    }

    /**
     * Accepts only 1 through 7, so fromInt can never return UNKNOWN (-1) or INVALID (0) through
     * the map.
     */
    private static ValueValidator validator = new ValueValidator(1, 7);

    private int value;
    Cleanlisness(int value) { this.value = value; }

    /**
     * Out-of-range codes give INVALID instead of null: fromInt(-1), fromInt(0) and fromInt(8) all
     * return INVALID, while fromInt(3) returns MAID_CALLED.
     */
    public static Cleanlisness fromInt(int value) {
        return  validator.isValid(value) ? map.get(value) : INVALID;
    }

    public int toInt() {
        return value;
    }

    @Override
    public String toString() {
        switch(this) {
            case INVALID:
                return Localization.getMessage("cleanliness.invalid");
            case DIRTY:
                return Localization.getMessage("cleanliness.dirty");
            case CLEAN_NOT_CHECKED:
                return Localization.getMessage("cleanliness.clean.requires.check");
            case MAID_CALLED:
                return Localization.getMessage("cleanliness.maid.called");
            case MAID_IN_ROOM:
                return Localization.getMessage("cleanliness.maid.in.room");
            case TOTAL_CLEAN:
                return Localization.getMessage("cleanliness.total.clean");
            case CLEAN_REQUIRES_CHECK:
                return Localization.getMessage("cleanliness.clean.requires.check");
            // UNKNOWN and CLEAN_REQUIRES_NO_CHECK reach this branch and show the same text as
            // INVALID.
            default:
                return Localization.getMessage("cleanliness.invalid");

        }
    }


}
