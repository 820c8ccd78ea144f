/*
 * Legacy XML holder for three boolean flags of a parameter (binary, alarm and loggable), all false
 * when built with the no-argument constructor.
 */
package com.velvefen.toccata.resources.model.parameter.legacy.xml.properties;

/**
 * POJO class legacy Parameter information container for flags.
 */

public class Flags {

    private boolean isBinary;
    private boolean alarm;
    private boolean loggable;

    public Flags() {
    }

    public Flags(boolean isBinary, boolean alarm, boolean loggable) {
        this.isBinary = isBinary;
        this.alarm = alarm;
        this.loggable = loggable;
    }

    public boolean isBinary() {
        return isBinary;
    }

    /**
     * The field is isBinary, but the accessors make the bean property binary, so isBinary() and
     * setBinary() form a pair.
     */
    public void setBinary(boolean binary) {
        isBinary = binary;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isLoggable() {
        return loggable;
    }

    public void setLoggable(boolean loggable) {
        this.loggable = loggable;
    }
}
