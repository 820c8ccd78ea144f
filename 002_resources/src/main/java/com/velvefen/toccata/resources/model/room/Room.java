/*
 * Persists a room as a JPA entity in the rooms table. It combines the room number, floor and
 * temperature groups, availability and cleanliness status, name and id strings for outside
 * systems, and owned lists of alarms and Daikin terminals. Every constructor starts availability
 * at UNASIGNED, cleanliness at DIRTY and the Salto door name at an empty string. The two
 * constructors that take arguments also default the Mews room name to the room number as text.
 * Identity for equals and hashCode is the room number alone.
 */
package com.velvefen.toccata.resources.model.room;

import com.velvefen.toccata.resources.model.alarm.Alarm;
import com.velvefen.toccata.resources.model.daikin.DaikinTerminal;
import com.velvefen.toccata.resources.model.plc.abs.PLCDevice;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.model.room.group.Temperatures;
import com.velvefen.toccata.resources.model.room.status.Availability;
import com.velvefen.toccata.resources.model.room.status.Cleanlisness;
import com.velvefen.toccata.resources.model.settings.DatabaseEncoderAndDecoder;
import com.velvefen.toccata.resources.util.jpa.update.anno.UpdateValue;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@Entity
@Table(name = "rooms")
@XmlAccessorType(XmlAccessType.FIELD)
public class Room extends PLCDevice implements Serializable
{

    /**
     * Unique in the table and the only field equals and hashCode compare, so two Room objects with
     * the same number count as the same room whatever else differs.
     */
    @Column(unique = true)
    private int roomNumber;

    /**
     * The schema default of 0 matches the Java default for an int field, so rows from plain SQL
     * inserts and newly built entities start at the same value.
     */
    @Column(columnDefinition = "int default 0")
    @UpdateValue
    private int freeCardSpace;

    // Room Info:
    @Enumerated(EnumType.STRING)
    private Availability availability; // is room available or unavailable
    /**
     * Like availability, stored by constant name rather than ordinal, so renaming a Cleanlisness
     * or Availability constant leaves existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @UpdateValue
    private Cleanlisness cleanliness; // if room is clean or not

    /**
     * Embedded values are stored as columns of the rooms table itself, not in a separate table.
     */
    @Embedded
    private Floor floor; // location of the room

    @Embedded
    private Temperatures temperatures;

    // String identifiers from different systems
    private String saltoDoorName;
    private String mewsRoomName;

    /**
     * Passed through DatabaseEncoderAndDecoder on every write and read, so the column holds the
     * converter's form rather than the plain string.
     */
    @Convert(converter = DatabaseEncoderAndDecoder.class)
    private String mewsRoomId;

    /**
     * Left out of JSON output; cascade ALL makes persist, merge and remove of the room apply to
     * its alarms too.
     */
    @JsonIgnore
    @OneToMany(cascade = CascadeType.ALL)
    private List<Alarm> alarms = new ArrayList<>();

    /**
     * Loaded together with the room on every fetch, unlike the alarms, and cascaded the same way.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private List<DaikinTerminal> terminals = new ArrayList<>();

    /**
     * Needed by JPA for loading rows; roomNumber stays 0 and floor and mewsRoomName stay null
     * until set.
     */
    public Room()
    {
        availability = Availability.UNASIGNED;
        cleanliness = Cleanlisness.DIRTY;
        saltoDoorName = "";
    }

    public Room(int roomNumber, Floor floor, PLCinfo plcinfo)
    {
        super();
        this.roomNumber = roomNumber;
        this.floor = floor;
        // plcinfo is inherited from PLCDevice; the other constructors leave it as PLCDevice's
        // constructor sets it.
        this.plcinfo = plcinfo;
        this.availability = Availability.UNASIGNED;
        this.cleanliness = Cleanlisness.DIRTY;
        this.saltoDoorName = "";
        // For room 104 this gives the Mews name "104".
        this.mewsRoomName = String.valueOf(roomNumber);
    }

    public Room(int roomNumber, Floor floor, Availability availability)
    {
        super();
        this.roomNumber = roomNumber;
        this.floor = floor;
        this.availability = availability;
        this.cleanliness = Cleanlisness.DIRTY;
        this.saltoDoorName = "";
        this.mewsRoomName = String.valueOf(roomNumber);
    }

    public int getRoomNumber()
    {
        return roomNumber;
    }

    public void setRoomNumber(int roomNumber)
    {
        this.roomNumber = roomNumber;
    }

    public Floor getFloor()
    {
        return floor;
    }

    public void setFloor(Floor floor)
    {
        this.floor = floor;
    }

    public int getFreeCardSpace()
    {
        return freeCardSpace;
    }

    public void setFreeCardSpace(int freeCardSpace)
    {
        this.freeCardSpace = freeCardSpace;
    }

    public Cleanlisness getCleanliness()
    {
        return cleanliness;
    }

    public void setCleanliness(Cleanlisness cleanliness)
    {
        this.cleanliness = cleanliness;
    }

    public Availability getAvailability()
    {
        return availability;
    }

    public void setAvailability(Availability availability)
    {
        this.availability = availability;
    }

    public String getSaltoDoorName()
    {
        return saltoDoorName;
    }

    public void setSaltoDoorName(String saltoDoorName)
    {
        this.saltoDoorName = saltoDoorName;
    }

    public String getMewsRoomName()
    {
        return mewsRoomName;
    }

    public void setMewsRoomName(String mewsRoomName)
    {
        this.mewsRoomName = mewsRoomName;
    }

    public String getMewsRoomId()
    {
        return mewsRoomId;
    }

    public void setMewsRoomId(String mewsRoomId)
    {
        this.mewsRoomId = mewsRoomId;
    }

    /**
     * Returns the live list, so callers that add or remove alarms change the entity's collection
     * directly.
     */
    public List<Alarm> getAlarms()
    {
        return alarms;
    }

    public void setAlarms(List<Alarm> alarms)
    {
        this.alarms = alarms;
    }

    public Temperatures getTemperatures()
    {
        return temperatures;
    }

    public void setTemperatures(Temperatures temperatures)
    {
        this.temperatures = temperatures;
    }

    public List<DaikinTerminal> getTerminals()
    {
        return terminals;
    }

    public void setTerminals(List<DaikinTerminal> terminals)
    {
        this.terminals = terminals;
    }

    @Override
    public String toString()
    {
        return String.valueOf(roomNumber);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing classes rather than using instanceof keeps a subclass instance from ever
        // equaling a plain Room.
        if (o == null || getClass() != o.getClass()) return false;
        Room room = (Room) o;
        return roomNumber == room.roomNumber;
    }

    @Override
    public int hashCode()
    {
        // Hashes the room number only, matching equals; changing the number of a room held in a
        // hash set, or used as a map key, leaves it in the wrong bucket.
        return Objects.hash(roomNumber);
    }
}
