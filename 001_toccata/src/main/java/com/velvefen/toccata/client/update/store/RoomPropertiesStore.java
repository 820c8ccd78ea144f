/*
 * Each room number gets one observable map, created on first use by any accessor, so a listener
 * can register before that room's data arrives. Updates merge into that same map, while reinit
 * throws every map away. All public methods lock the store, so an update never interleaves with a
 * read or a listener change.
 */
package com.velvefen.toccata.client.update.store;

import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.status.Availability;
import com.velvefen.toccata.resources.model.room.status.Cleanlisness;
import com.velvefen.toccata.resources.update.container.RoomsUpdateContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;

import org.springframework.stereotype.Component;

/**
 * Holds the properties (availability, cleanliness, ...) of every room by room number, fed by the
 * rooms websocket. Listeners are called on the thread that brings the update.
 */
@Component
public class RoomPropertiesStore {

    private static final String AVAILABILITY = "availability";
    private static final String CLEANLINESS = "cleanliness";

    /**
     * A map lives from its first use until the next reinit.
     */
    private final Map<Integer, ObservableMap<String, Object>> propertiesByRoomNumber = new HashMap<>();

    public synchronized void addUpdate(RoomsUpdateContainer update) {
        // Keys the update does not carry keep their earlier values.
        update.getRoomNumbersToRoomPropertiesMap().forEach((roomNumber, properties) -> getProperties(roomNumber).putAll(properties));
    }

    /**
     * Starts over from the rooms just fetched from the server; earlier listeners are dropped.
     */
    public synchronized void reinit(Collection<Room> rooms) {
        // Listeners sit on the old maps, so they are not carried over; callers must register again
        // after reinit.
        propertiesByRoomNumber.clear();
        rooms.forEach(room -> {
            getProperties(room.getRoomNumber()).put(AVAILABILITY, room.getAvailability());
            getProperties(room.getRoomNumber()).put(CLEANLINESS, room.getCleanliness());
        });
    }

    /**
     * Not locked itself; only the synchronized methods above and below call it. An unknown room
     * number leaves an empty map behind, so the getters return null for it.
     */
    private ObservableMap<String, Object> getProperties(int roomNumber) {
        return propertiesByRoomNumber.computeIfAbsent(roomNumber, key -> FXCollections.observableHashMap());
    }

    public synchronized Availability getAvailability(int roomNumber) {
        return (Availability) getProperties(roomNumber).get(AVAILABILITY);
    }

    public synchronized Cleanlisness getCleanliness(int roomNumber) {
        return (Cleanlisness) getProperties(roomNumber).get(CLEANLINESS);
    }

    public synchronized void registerListener(int roomNumber, MapChangeListener<String, Object> listener) {
        getProperties(roomNumber).addListener(listener);
    }

    public synchronized void removeListener(int roomNumber, MapChangeListener<String, Object> listener) {
        getProperties(roomNumber).removeListener(listener);
    }
}
