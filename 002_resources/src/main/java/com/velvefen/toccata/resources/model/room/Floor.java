/*
 * Floor location embedded in the table of the entity that holds it, not stored as a row of its
 * own. Sorting uses the floor number alone, while equals and hashCode also compare the label.
 */
package com.velvefen.toccata.resources.model.room;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Location of a room. An empty floorLabel means the floor is shown by its number.
 */
@Embeddable
public class Floor implements Serializable, Comparable<Floor> {

    private int floorNumber;
    private String floorLabel;

    public Floor() {
    }

    public Floor(int floorNumber, String floorLabel) {
        this.floorNumber = floorNumber;
        this.floorLabel = floorLabel;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public String getFloorLabel() {
        return floorLabel;
    }

    @Override
    public int compareTo(Floor other) {
        // Only the numbers are compared, so floors 2 "A" and 2 "B" give 0 here yet are not equal;
        // a TreeSet of floors would keep only one of them.
        return Integer.compare(floorNumber, other.floorNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Floor floor = (Floor) o;
        // Objects.equals makes two null labels match.
        return floorNumber == floor.floorNumber && Objects.equals(floorLabel, floor.floorLabel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(floorNumber, floorLabel);
    }
}
