/*
 * JPA entity for one row of the client_settings table, holding an enum option and a double
 * duration under an int key. The caller supplies the key, and the class is Serializable, so
 * instances can also be sent or stored outside the persistence layer.
 */
package com.velvefen.toccata.resources.model.client.settings;

import com.velvefen.toccata.resources.model.client.settings.option.AlarmSoundOnOff;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "client_settings")
public class ClientSettings implements Serializable {
    /**
     * No generator is declared, so the caller must set a unique id before persisting.
     */
    @Id
    private int id;
    /**
     * The constant's name is stored rather than its ordinal, so reordering the enum keeps stored
     * rows valid but renaming a constant does not.
     */
    @Enumerated(EnumType.STRING)
    private AlarmSoundOnOff alarmSoundOnOff;
    private double alarmSoundDuration;

    /**
     * JPA needs this no-argument constructor to build entities from loaded rows.
     */
    public ClientSettings() {
    }

    /**
     * The duration keeps Java's default of 0.0 here.
     */
    public ClientSettings(int id, AlarmSoundOnOff alarmSoundOnOff){
        this.id = id;
        this.alarmSoundOnOff = alarmSoundOnOff;
    }

    public ClientSettings(int id, AlarmSoundOnOff alarmSoundOnOff, double alarmSoundDuration) {
        this.id = id;
        this.alarmSoundOnOff = alarmSoundOnOff;
        this.alarmSoundDuration = alarmSoundDuration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AlarmSoundOnOff getAlarmSoundOnOff() {
        return alarmSoundOnOff;
    }

    public void setAlarmSoundOnOff(AlarmSoundOnOff alarmSoundOnOff) {
        this.alarmSoundOnOff = alarmSoundOnOff;
    }

    public double getAlarmSoundDuration() {
        return alarmSoundDuration;
    }

    public void setAlarmSoundDuration(double alarmSoundDuration) {
        this.alarmSoundDuration = alarmSoundDuration;
    }
}
