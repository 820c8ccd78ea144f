package com.velvefen.toccata.resources.model.reservation;

import java.time.LocalDate;

public enum TimeOrientation {

    PAST, // Past events

    TODAY, // events of current day

    FUTURE, // Future events

    INVALID; // invalid events

    /**
     * Provides an instance of TimeOrientation given a date.
     *
     * @param date The date to calculate the orientation of
     * @return The orientation of the date
     */
    public static TimeOrientation getOrientation(LocalDate date) {
        // Delegates the classification to ReservationDater.
        return ReservationDater.getOrientation(date);
    }


    /*
     * (non-Javadoc)
     *
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Returns display text in place of the constant name, so valueOf(toString()) does not
        // round-trip.
        switch (this) {
            case PAST:
                return "Past";
            case TODAY:
                return "Today";
            case FUTURE:
                return "Future";
            // Covers INVALID and any constant added later without its own case.
            default:
                return "Invalid";
        }
    }
}
