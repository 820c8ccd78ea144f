/*
 * Enumerates a room's availability states, each tied to a fixed integer code. A static map built
 * once at class load turns codes back into constants, and toString gives localized text looked up
 * by message key.
 */
package com.velvefen.toccata.resources.model.room.status;

import com.velvefen.toccata.resources.localization.Localization;

import java.util.HashMap;
import java.util.Map;

public enum Availability implements RoomProperty {
    ASSIGNED(1), UNASIGNED(2), OUT_OF_ORDER(3);

    /**
     * Filled by the static block from each constant's code, so codes must stay unique or a later
     * constant would replace an earlier one.
     */
    private static Map<Integer, Availability> map = new HashMap<>();

    static {
        for (Availability stat: Availability.values())
            map.put(stat.value, stat);
    }

    private int value;
    Availability(int value) { this.value = value; }

    /**
     * Codes with no constant, such as 0 or 4, yield null.
     */
    public Availability fromInt(int value) { return map.get(value); }

    public int toInt() {
        return value;
    }

    @Override
    public String toString() {
        switch(this) {
            case ASSIGNED:
                return Localization.getMessage("rooms.status.assigned");
            case UNASIGNED:
                return Localization.getMessage("rooms.status.unassigned");
            case OUT_OF_ORDER:
                return Localization.getMessage("rooms.status.out.of.order");
            default:
                return "";
        }
    }
}
