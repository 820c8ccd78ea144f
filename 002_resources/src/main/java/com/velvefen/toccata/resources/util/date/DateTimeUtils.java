/*
 * Converts date-time strings to java.time values and builds UTC timestamps shifted by a
 * DateTimeOffset. The parse methods read the string with Joda in the JVM default zone, format it
 * with the given pattern, and parse that text again with java.time, so the result holds only the
 * fields the pattern keeps. getDateTimeOffset splits the gap between a UTC time and now into
 * per-unit differences, in the form getUtcDateTimeAsString accepts.
 */
package com.velvefen.toccata.resources.util.date;

import com.velvefen.toccata.resources.util.date.offset.DateTimeOffset;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateTimeUtils {

  private static final Logger log = LoggerFactory.getLogger(DateTimeUtils.class);

  public static LocalDate parseUtcDateTimeToLocalDate(String dateTimeString, String format) {
    return LocalDate.parse(new DateTime(dateTimeString, DateTimeZone.getDefault()).toString(format), DateTimeFormatter.ofPattern(format));
  }


  public static LocalDateTime parseUtcDateTimeToLocalDateTime(String dateTimeString, String format) {
    return LocalDateTime.parse(new DateTime(dateTimeString, DateTimeZone.getDefault()).toString(format), DateTimeFormatter.ofPattern(format));
  }

  public static String getUtcDateTimeAsString(String format) {
    return new DateTime(DateTimeZone.UTC).toString(format);
  }

  public static String getUtcDateTimeAsString(DateTimeOffset dateTimeOffset, String format) {
    // Units are added from milliseconds up to years. Month and year steps keep the day of month
    // where it exists and otherwise clamp to the month's last day; for example, 31 January plus
    // one month gives the last day of February.
    return new DateTime(DateTimeZone.UTC).plusMillis(dateTimeOffset.getMilis()).plusSeconds(dateTimeOffset.getSeconds()).plusMinutes(dateTimeOffset.getMinutes()).
      plusHours(dateTimeOffset.getHours()).plusDays(dateTimeOffset.getDays()).plusMonths(dateTimeOffset.getMonths()).plusYears(dateTimeOffset.getYears()).toString(format);
  }

  public static String getCurrentDateTimeAsString(String format) {
    // Uses the system default zone, unlike the UTC methods above.
    return LocalDateTime.now().format(DateTimeFormatter.ofPattern(format));
  }

  public static String dateTimeToString(LocalDateTime dateTime) {
    // A null value gives an empty string rather than an exception.
    return dateTime == null ? "" : dateTime.format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss"));
  }

  /**
   * Each unit is subtracted on its own, without borrowing, so components can be negative: a target
   * of 10:05 with now at 09:55 gives hours 1 and minutes -10.
   */
  public static DateTimeOffset getDateTimeOffset(String dateTimeString){
    DateTime dateTime = new DateTime(dateTimeString, DateTimeZone.UTC);
    DateTime currentDateTime = new DateTime(DateTimeZone.UTC);

    return DateTimeOffset.add().milis(dateTime.getMillisOfSecond() - currentDateTime.getMillisOfSecond()).
      seconds(dateTime.getSecondOfMinute() - currentDateTime.getSecondOfMinute()).
      minutes(dateTime.getMinuteOfHour() - currentDateTime.getMinuteOfHour()).
      hours(dateTime.getHourOfDay() - currentDateTime.getHourOfDay()).
      days(dateTime.getDayOfMonth() - currentDateTime.getDayOfMonth()).
      months(dateTime.getMonthOfYear() - currentDateTime.getMonthOfYear()).
      years(dateTime.getYear() - currentDateTime.getYear()).finish();
  }
}
