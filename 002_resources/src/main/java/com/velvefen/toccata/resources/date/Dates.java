/*
 * Static helpers that convert between LocalDate/LocalTime and text and compare them with the
 * current clock. Dates are written and parsed as day-month-year with dashes, and times are parsed
 * with the ISO local-time format.
 */
package com.velvefen.toccata.resources.date;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public final class Dates {
    public static final DateTimeFormatter TEMPORARY_KEY_DATE_FORMAT = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    public static final DateTimeFormatter TEMPORARY_KEY_TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    public static final String LOG_TIME_FORMAT = "dd-MM-YYYY - HH:mm:ss";

    public static String formatDate(LocalDate localDate) {
        // A null date gives an empty string instead of throwing.
        return localDate == null ? "" : localDate.format(TEMPORARY_KEY_DATE_FORMAT);
    }

    public static LocalDate dateFromString(String date) {
        // Null or empty text gives null; any other text must match dd-MM-yyyy or LocalDate.parse
        // throws DateTimeParseException.
        return (date == null || date.isEmpty()) ? null : LocalDate.parse(date, TEMPORARY_KEY_DATE_FORMAT);
    }

    public static LocalTime timeFromString(String time) {
        // LocalTime.parse with no formatter accepts ISO text such as HH:mm or HH:mm:ss.
        return (time == null || time.isEmpty()) ? null : LocalTime.parse(time);
    }

    public static String getDateString() {
        String date = LocalDate.now().format(TEMPORARY_KEY_DATE_FORMAT);
        // Cuts off everything from the last dash, dropping the year, then swaps the remaining dash
        // for an underscore, so dd-MM-yyyy becomes dd_MM.
        date = date.substring(0, date.lastIndexOf("-")).replace("-", "_");
        return date;
    }

    public static boolean isToday(LocalDate date) {
        return date.equals(LocalDate.now());
    }

    public static boolean notPast(LocalDate date, LocalTime time) {
        // Any date other than today counts as not past, even an earlier one, and then time is not
        // read; only for today is time compared with now, and a time equal to now counts as not
        // past.
        return date != null && (!date.isEqual(LocalDate.now()) || !time.isBefore(LocalTime.now()));
    }

    public static long getMinutesLeftUntil(LocalTime targetTime) {
        // Seconds and nanos are zeroed so the count runs from the start of the current minute: now
        // 10:15:40 with target 10:30 gives 15, and a target earlier today gives a negative number.
        LocalTime localTime = LocalTime.now().withSecond(0).withNano(0);

        return localTime.until(targetTime, ChronoUnit.MINUTES);
    }

}
