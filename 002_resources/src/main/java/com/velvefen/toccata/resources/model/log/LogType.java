/*
 * Lists the kinds of log entry and gives each two texts: toString returns a localized message for
 * every constant, while getDescription mixes fixed English sentences with localized messages. Both
 * methods switch on the constant, so a constant added without a matching case falls to the default
 * branch and yields an empty string.
 */
package com.velvefen.toccata.resources.model.log;

import com.velvefen.toccata.resources.localization.Localization;

public enum LogType {
    RENT, RELEASE, TEMP_RENT, TEMP_EXPIRED,
    CARD_WRTIE, CARD_DISABLE, ALARM_ACTIVTED, ALARM_CHECKED,
    ALARM_DEACTIVATED, SYSTEM_FAILURE, VALUE_MONITORING, ROOM_ACCESS,
    ROOM_ACCESS_FAILURE, ROOM_COM_ERROR, MOBILE_ACCESS_GRANTED;

    public String getDescription() {
        switch (this) {
            // The cases from RENT to SYSTEM_FAILURE listed here return hard-coded English whatever
            // the locale, unlike their toString texts, which go through Localization.
            case RENT:
                return "Room has been rented";
            case RELEASE:
                return "Room has been released";
            case CARD_WRTIE:
                return "Card was issued";
            case CARD_DISABLE:
                return "Card invalidated";
            case ALARM_ACTIVTED:
                return "Alarm was activated";
            case ALARM_CHECKED:
                return "Alarm was checked";
            case ALARM_DEACTIVATED:
                return "Alarm was deactivated";
            case SYSTEM_FAILURE:
                return "System failure";
            case VALUE_MONITORING:
                // From VALUE_MONITORING on, the description uses the same message keys as
                // toString, so the two texts match for these five constants.
                return Localization.getMessage("log.model.type.value.monitoring");
            case ROOM_ACCESS:
                return Localization.getMessage("log.model.type.room.access");
            case ROOM_ACCESS_FAILURE:
                return Localization.getMessage("log.model.type.room.access.failure");
            case ROOM_COM_ERROR:
                return Localization.getMessage("log.model.type.room.com_error");
            case MOBILE_ACCESS_GRANTED:
                return Localization.getMessage("log.model.type.mobile.acccess");
            // Reached by TEMP_RENT and TEMP_EXPIRED, which have no case here, so their description
            // is an empty string.
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        // Each of the fifteen constants has a localized case here, so the result depends on the
        // active Localization messages rather than on fixed text.
        switch (this) {
            case RENT:
                return Localization.getMessage("log.model.type.roomrented");
            case RELEASE:
                return Localization.getMessage("log.model.type.roomreleased");
            case TEMP_RENT:
                return Localization.getMessage("log.model.type.temprent");
            case TEMP_EXPIRED:
                return Localization.getMessage("log.model.type.tempexpired");
            case CARD_WRTIE:
                return Localization.getMessage("log.model.type.cardissued");
            case CARD_DISABLE:
                return Localization.getMessage("log.model.type.carddeleted");
            case ALARM_ACTIVTED:
                return Localization.getMessage("log.model.type.alarm.activated");
            case ALARM_CHECKED:
                return Localization.getMessage("log.model.type.alarm.checked");
            case ALARM_DEACTIVATED:
                return Localization.getMessage("log.model.type.alarm.deactivated");
            case SYSTEM_FAILURE:
                return Localization.getMessage("log.model.type.system.error");
            case VALUE_MONITORING:
                return Localization.getMessage("log.model.type.value.monitoring");
            case ROOM_ACCESS:
                return Localization.getMessage("log.model.type.room.access");
            case ROOM_ACCESS_FAILURE:
                return Localization.getMessage("log.model.type.room.access.failure");
            case ROOM_COM_ERROR:
                return Localization.getMessage("log.model.type.room.com_error");
            case MOBILE_ACCESS_GRANTED:
                return Localization.getMessage("log.model.type.mobile.acccess");
            // No current constant reaches this branch.
            default:
                return "";
        }
    }
}
