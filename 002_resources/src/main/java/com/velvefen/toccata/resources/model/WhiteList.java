package com.velvefen.toccata.resources.model;

import com.velvefen.toccata.resources.model.room.Room;

/**
 * Grants the staff member with the given unique ID access to one room.
 */
public class WhiteList {

    private int id;
    private Room room;
    private long uniqueID;

    public WhiteList() {
    }

    public WhiteList(Room room, long uniqueID) {
        this.room = room;
        this.uniqueID = uniqueID;
    }

    public int getId() {
        return id;
    }

    public Room getRoom() {
        return room;
    }

    public long getUniqueID() {
        return uniqueID;
    }
}
