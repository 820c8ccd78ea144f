/*
 * Mutable set of per-unit amounts, each an int that defaults to 0. Only the fields set to non-zero
 * values describe an offset. The fields hold whole numbers only, so a fraction of a unit must be
 * expressed in a smaller unit, for example 90 minutes instead of 1.5 hours.
 */
package com.velvefen.toccata.resources.util.date.offset;

public class DateTimeOffset {

    private int milis;
    private int seconds;
    private int minutes;
    private int hours;
    private int days;
    private int months;
    private int years;

    /**
     * Static entry point that returns a fresh DateTimeOffsetBuilder on each call. It reads no
     * fields of any DateTimeOffset instance.
     */
    public static DateTimeOffsetBuilder add() {
        return new DateTimeOffsetBuilder();
    }

    public int getMilis() {
        return milis;
    }

    public void setMilis(int milis) {
        this.milis = milis;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public int getYears() {
        return years;
    }

    public void setYears(int years) {
        this.years = years;
    }
}
