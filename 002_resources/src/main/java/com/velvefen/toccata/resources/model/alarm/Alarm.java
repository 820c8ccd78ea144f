/*
 * JPA entity stored in the "alarms" table that records one alarm raised in a room. The
 * three-argument constructor stamps the start time from the current clock, alarmEnd later stamps
 * the end time, and the status and confirmation fields change only through their setters. Identity
 * in collections follows the database id alone.
 */
package com.velvefen.toccata.resources.model.alarm;

import com.velvefen.toccata.resources.model.alarm.status.AlarmStatus;
import com.velvefen.toccata.resources.model.alarm.status.AlarmType;
import com.velvefen.toccata.resources.util.date.DateTimeUtils;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An alarm raised in a room. room holds the room number; times are strings in the
 * DateTimeUtils.dateTimeToString format.
 */
@Entity
@Table(name = "alarms")
public class Alarm implements Serializable {

    /**
     * Assigned by the persistence provider on save; until then it holds the int default 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    private String alarmName;

    /**
     * Stored by constant name, so renaming an AlarmType constant stops existing rows from matching
     * it.
     */
    @Enumerated(EnumType.STRING)
    private AlarmType alarmType;

    /**
     * Every new alarm starts as UNCHECKED; on an alarm loaded from the database, the stored value
     * replaces this default.
     */
    @Enumerated(EnumType.STRING)
    private AlarmStatus alarmStatus = AlarmStatus.UNCHECKED;

    /**
     * A plain room number, not a reference to a Room entity, so nothing checks that the room
     * exists.
     */
    private int room;
    private String startTime;
    /**
     * Stays null until alarmEnd is called.
     */
    private String endTime;
    private String confirmedBy;
    private String confirmationDescription;

    public Alarm() {
    }

    public Alarm(String alarmName, AlarmType alarmType, int room) {
        this.alarmName = alarmName;
        this.alarmType = alarmType;
        this.room = room;
        // The no-argument constructor used by JPA skips this, so startTime there comes only from
        // the stored row.
        this.startTime = DateTimeUtils.dateTimeToString(LocalDateTime.now());
    }

    /**
     * Each call overwrites the previous end time with the current one.
     */
    public void alarmEnd() {
        endTime = DateTimeUtils.dateTimeToString(LocalDateTime.now());
    }

    public int getId() {
        return id;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public AlarmType getAlarmType() {
        return alarmType;
    }

    public AlarmStatus getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(AlarmStatus alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getRoom() {
        return room;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getConfirmedBy() {
        return confirmedBy;
    }

    public void setConfirmedBy(String confirmedBy) {
        this.confirmedBy = confirmedBy;
    }

    public String getConfirmationDescription() {
        return confirmationDescription;
    }

    public void setConfirmationDescription(String confirmationDescription) {
        this.confirmationDescription = confirmationDescription;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares ids only, so two alarms not yet saved, both with id 0, count as equal.
        return id == ((Alarm) o).id;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(id);
    }
}
