/*
 * Carries property maps keyed by room number for serializable transfer, and tells whether a given
 * room is among them.
 */
package com.velvefen.toccata.resources.update.container;

import com.velvefen.toccata.resources.model.room.Room;

import java.io.Serializable;
import java.util.HashMap;

public class RoomsUpdateContainer implements Serializable {

    /**
     * Keys are room numbers; each inner map pairs a property name with its value.
     */
    private HashMap<Integer, HashMap<String, Object>> roomNumbersToRoomPropertiesMap;

    public RoomsUpdateContainer() {
        roomNumbersToRoomPropertiesMap = new HashMap<>();
    }

    /**
     * Keeps the given map itself without copying.
     */
    public RoomsUpdateContainer(HashMap<Integer, HashMap<String, Object>> roomNumbersToRoomPropertiesMap) {
        this.roomNumbersToRoomPropertiesMap = roomNumbersToRoomPropertiesMap;
    }

    public HashMap<Integer, HashMap<String, Object>> getRoomNumbersToRoomPropertiesMap() {
        return roomNumbersToRoomPropertiesMap;
    }

    public void setRoomNumbersToRoomPropertiesMap(HashMap<Integer, HashMap<String, Object>> roomNumbersToRoomPropertiesMap) {
        this.roomNumbersToRoomPropertiesMap = roomNumbersToRoomPropertiesMap;
    }

    /**
     * A room matches when its number is a key, however many properties are mapped to it, even
     * none. Example: keys {101, 102} match room 102 but not room 103.
     */
    public boolean updateRelatesToRoom(Room room){
        return roomNumbersToRoomPropertiesMap.containsKey(room.getRoomNumber());
    }
}
