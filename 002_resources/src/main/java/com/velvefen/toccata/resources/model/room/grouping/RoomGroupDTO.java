/*
 * Plain transfer object for a room group. Rooms are listed by number rather than as entities.
 */
package com.velvefen.toccata.resources.model.room.grouping;

/**
 * A named group of rooms as sent between client and server.
 */
public class RoomGroupDTO {

    private int id;
    private String name;
    /**
     * Starts as an empty array, so getRoomNumbers gives null only after setRoomNumbers(null).
     */
    private int[] roomNumbers = new int[0];

    public RoomGroupDTO() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getRoomNumbers() {
        return roomNumbers;
    }

    public void setRoomNumbers(int[] roomNumbers) {
        this.roomNumbers = roomNumbers;
    }
}
