/*
 * Resolves a class simple name, as UpdateCollector sends via getSimpleName, back to one of a fixed
 * list of model classes. Notification here is javax.management.Notification, as imported.
 */
package com.velvefen.toccata.resources.entity;

import com.velvefen.toccata.resources.model.Guest;
import com.velvefen.toccata.resources.model.alarm.Alarm;
import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.model.log.Log;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.settings.GeneralSettings;
import com.velvefen.toccata.resources.model.staff.Staff;

import java.util.Arrays;
import java.util.List;

import javax.management.Notification;

public class EntityManager {

    private static List<Class> entities =
            Arrays.asList(Guest.class, Reservation.class, Log.class,
                    Alarm.class, Staff.class, Room.class, Notification.class, KeyIssueRequest.class, GeneralSettings.class);

    /**
     * Linear scan with an exact, case-sensitive name match; the first match in list order wins.
     */
    public static Class getClassFromString(String s) {
        for (Class c : entities) {
            if (c.getSimpleName().equals(s))
                return c;
        }
        // Unknown or null names give null.
        return null;
    }
}
