/*
 * User roles stored as integer codes 1 to 3. The static block indexes every constant by its code
 * so that fromInt reverses toInt, and toString returns a localized label for display.
 */
package com.velvefen.toccata.resources.model.user;

import com.velvefen.toccata.resources.localization.Localization;

import java.util.HashMap;
import java.util.Map;

public enum UserRole {
    RECEPTIONIST(1),
    ADMIN(2),
    SYSINTEGRATOR(3);

    private static Map<Integer, UserRole> map = new HashMap<Integer, UserRole>();

    static {
        for (UserRole userRole : UserRole.values()) {
            map.put(userRole.value, userRole);
        }
    }

    private int value;

    UserRole(int value) {
        this.value = value;
    }

    /**
     * Returns null for a code with no role, such as 0 or 4.
     */
    public static UserRole fromInt(int userRole) {
        return map.get(userRole);
    }

    public int toInt() {
        return value;
    }

    /**
     * This is display text only; the stored form is toInt.
     */
    @Override
    public String toString() {
        switch (this) {
            case ADMIN:
                return Localization.getMessage("user.role.administrator");
            case RECEPTIONIST:
                return Localization.getMessage("user.role.receptionist");
            case SYSINTEGRATOR:
                return Localization.getMessage("user.role.sysintegrator");
            default:
                return "";
        }
    }
}
