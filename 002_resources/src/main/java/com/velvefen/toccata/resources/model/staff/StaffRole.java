/*
 * Staff roles with fixed integer codes (MAID 2, ADMIN 3). fromInt maps a stored code back through
 * a map filled once from values(). getCardType picks the matching card type, and toString gives
 * localized display text.
 */
package com.velvefen.toccata.resources.model.staff;

import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.model.room.status.ValueValidator;

import java.util.HashMap;
import java.util.Map;

public enum StaffRole {
    MAID(2),
    ADMIN(3);

    /**
     * Keyed by code, so a code with no role, such as 1, makes fromInt return null.
     */
    private static Map<Integer, StaffRole> map = new HashMap<Integer, StaffRole>();

    static {
        for (StaffRole staffRole : StaffRole.values()) {
            map.put(staffRole.value, staffRole);
        }
    }

    private int value;
    private ValueValidator validator;

    StaffRole(int value) {
        this.value = value;
    }

    public static StaffRole fromInt(int staff) {
        return map.get(staff);
    }

    public int toInt() {
        return value;
    }

    /**
     * The default branch can't be reached with the two constants, but it would fall back to MAID.
     */
    public CardType getCardType() {
        switch (this) {
            case ADMIN:
                return CardType.ADMIN;
            case MAID:
                return CardType.MAID;
            default:
                return CardType.MAID;
        }
    }

    @Override
    public String toString() {
        switch (this) {
            case MAID:
                return Localization.getMessage("staff.model.role.maid");
            case ADMIN:
                return Localization.getMessage("staff.model.role.admin");
            default:
                return "";
        }
    }
}
