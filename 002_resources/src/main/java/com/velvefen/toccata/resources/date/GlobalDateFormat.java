/*
 * Supplies the reservation date pattern both as a pattern string and as a formatter, so callers
 * share one two-digit-year layout.
 */
package com.velvefen.toccata.resources.date;

import java.time.format.DateTimeFormatter;

public class GlobalDateFormat {
    private static final String GLOBAL_DATE_RESERVATION_FORMAT = "yyMMdd";

    public static DateTimeFormatter getGlobalReservationFormat() {
        // Builds a new formatter from the same pattern on each call.
        return DateTimeFormatter.ofPattern(GLOBAL_DATE_RESERVATION_FORMAT);
    }

    public static String getGlobalReservationFormatAsString() {
        return GLOBAL_DATE_RESERVATION_FORMAT;
    }
}
