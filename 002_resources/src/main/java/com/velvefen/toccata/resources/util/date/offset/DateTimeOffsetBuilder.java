/*
 * Builds a DateTimeOffset by chained calls that each add an amount to one unit field of a single
 * instance, then hand that instance back through finish. Calls can come in any order, and a unit
 * can be hit more than once.
 */
package com.velvefen.toccata.resources.util.date.offset;

public class DateTimeOffsetBuilder {

    private final DateTimeOffset dateTimeOffset;

    public DateTimeOffsetBuilder() {
        dateTimeOffset = new DateTimeOffset();
    }

    /**
     * Adds to the current value instead of replacing it, so milis(200) then milis(300) raises it
     * by 500; negative arguments subtract.
     */
    public DateTimeOffsetBuilder milis(int milis) {
        dateTimeOffset.setMilis(dateTimeOffset.getMilis() + milis);
        return this;
    }

    public DateTimeOffsetBuilder seconds(int seconds) {
        dateTimeOffset.setSeconds(dateTimeOffset.getSeconds() + seconds);
        return this;
    }

    public DateTimeOffsetBuilder minutes(int minutes) {
        dateTimeOffset.setMinutes(dateTimeOffset.getMinutes() + minutes);
        return this;
    }

    public DateTimeOffsetBuilder hours(int hours) {
        dateTimeOffset.setHours(dateTimeOffset.getHours() + hours);
        return this;
    }

    public DateTimeOffsetBuilder days(int days) {
        dateTimeOffset.setDays(dateTimeOffset.getDays() + days);
        return this;
    }

    public DateTimeOffsetBuilder months(int months) {
        dateTimeOffset.setMonths(dateTimeOffset.getMonths() + months);
        return this;
    }

    public DateTimeOffsetBuilder years(int years) {
        dateTimeOffset.setYears(dateTimeOffset.getYears() + years);
        return this;
    }

    /**
     * Returns the builder's own instance, not a copy, so further builder calls still change an
     * offset already returned.
     */
    public DateTimeOffset finish() {
        return dateTimeOffset;
    }
}
