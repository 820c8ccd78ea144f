/*
 * Classifies a date as past, today or future against today's date; a null date gives INVALID.
 */
package com.velvefen.toccata.resources.model.reservation;

import java.time.LocalDate;

public class ReservationDater {
    private static TimeOrientation compareDates(LocalDate today, LocalDate dateToCompare){
        if (today == null || dateToCompare == null){ return TimeOrientation.INVALID; }
            int timeInt = dateToCompare.compareTo(today);
            if (timeInt < 0) { return TimeOrientation.PAST; }
            if (timeInt == 0) { return TimeOrientation.TODAY; }
        return TimeOrientation.FUTURE;
    }

    public static TimeOrientation getOrientation(LocalDate dateToCompared) {
        // LocalDate.now() uses the default time zone, so the midnight boundary follows that zone.
        return compareDates(LocalDate.now(), dateToCompared);
    }
}
