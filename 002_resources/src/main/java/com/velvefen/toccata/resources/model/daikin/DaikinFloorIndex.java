/*
 * Persistent pairing of an index with an array of floor numbers, with a check that every floor
 * lies inside a given range.
 */
package com.velvefen.toccata.resources.model.daikin;

import java.util.Arrays;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class DaikinFloorIndex {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    private int index;
    /**
     * getFloors and setFloors pass the same array through without copying, so changes made by a
     * caller are seen here.
     */
    private Integer[] floors;

    public DaikinFloorIndex() {
    }

    public DaikinFloorIndex(int index, Integer[] floors) {
        this.index = index;
        this.floors = floors;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Integer[] getFloors() {
        return floors;
    }

    public void setFloors(Integer[] floors) {
        this.floors = floors;
    }

    /**
     * Both bounds are inclusive, and the result is true when no floor falls outside them. Floors
     * {2, 3} give true for 1..3 and false for 3..5, because 2 < 3. An empty array gives true.
     */
    public boolean areFloorsInRange(Integer fromFloor, Integer toFloor) {
        List<Integer> floorsList = Arrays.asList(floors);
        return !floorsList.stream().anyMatch(floor -> floor > toFloor || floor < fromFloor);
    }

    @Override
    public String toString() {
        return  "Floor Index: [" +
                "index: " + index +
                ", floors: " + Arrays.toString(floors) +
                ']';
    }
}
