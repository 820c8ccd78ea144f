/*
 * A plain holder for a temporary key: the room, an end date and time stored as strings, a
 * description, and the internal number. Equality and hashing use only id, so copies of the same
 * key received in different updates are equal. Two keys whose id was never set (0) are also equal.
 */
package com.velvefen.toccata.resources.model;

import com.velvefen.toccata.resources.model.room.Room;

/**
 * A temporary (visitor) key for one room, valid until date ("dd-MM-yyyy") and time ("HH:mm").
 * internalID is the number written to the card.
 */
public class TemporaryKey {

    /**
     * Has no setter, so only the code that fills the object sets it; the tests set it by
     * reflection.
     */
    private int id;
    private long internalID;
    private String date;
    private String time;
    private Room room;
    private String description;

    /**
     * Leaves every field at its default: null strings and room, and 0 for both numbers.
     */
    public TemporaryKey() {
    }

    /**
     * Sets neither id nor internalID, so both stay 0.
     */
    public TemporaryKey(String date, String time, Room room, String description) {
        this.date = date;
        this.time = time;
        this.room = room;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public long getInternalID() {
        return internalID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Room getRoom() {
        return room;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Only id is compared; date, time, room and description are ignored.
        return id == ((TemporaryKey) o).id;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(id);
    }
}
