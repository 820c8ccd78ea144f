package com.velvefen.toccata.resources.model.room.grouping;

import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/*
 * Groups a set of room numbers under a single name and PLC info.
 * */
@Entity
public class RoomGroup
{
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    @Column(unique = true)
    private String name = "";
    /**
     * Defaults to an empty array, so getters never return null unless a setter passes null.
     */
    private Integer[] roomNumbers = {};

    /**
     * Not persisted. Its numbers are kept in the two placeholder ints below, which default to -3;
     * plcInstalled treats -3 as installed.
     */
    @Transient
    private PLCinfo plcInfoPlaceholder;

    // placeholders to persist values from plcinfo field
    private int networkNumberPlaceHolder = -3;
    private int instanceNumberPlaceHolder = -3;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Integer[] getRoomNumbers()
    {
        return roomNumbers;
    }

    public void setRoomNumbers(Integer[] rooms)
    {
        this.roomNumbers = rooms;
    }

    public void setRoomNumbersFromList(List<Integer> roomNumbers)
    {
        // Copies into a new array, so later changes to the passed list are not seen. A null list
        // throws.
        this.roomNumbers = roomNumbers.stream().toArray(Integer[]::new);
    }

    /**
     * @return The Roomgroup room numbers in a list by reference.
     */
    public List<Integer> getRoomNumbersList()
    {
        // Fixed-size view: set writes through to the array, while add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(roomNumbers);
    }

    /**
     * @return a PlcInfo object, built from the persisted placeholders if not set yet.
     */
    public PLCinfo getPlcInfoPlaceholder()
    {
        // After loading from the database this field is null, so the object is rebuilt once from
        // the persisted numbers.
        if (plcInfoPlaceholder == null)
        {
            plcInfoPlaceholder = new PLCinfo(networkNumberPlaceHolder, instanceNumberPlaceHolder);
        }
        return plcInfoPlaceholder;
    }

    public void setPlcInfoPlaceholder(PLCinfo plcInfoPlaceholder)
    {
        // Only this setter copies the numbers into persisted fields. Later changes made directly
        // on the returned PLCinfo are not persisted. A null argument throws after the field is
        // set.
        this.plcInfoPlaceholder = plcInfoPlaceholder;
        // fill placeholders so the values are persisted
        this.networkNumberPlaceHolder = plcInfoPlaceholder.getNetworkNumber();
        this.instanceNumberPlaceHolder = plcInfoPlaceholder.getInstanceNumber();
    }

    @Override
    public String toString()
    {
        // Calling the getter here creates the placeholder as a side effect if it is still null.
        return "RoomGroup: " +
                "name: " + name +
                ", roomNumbers: " + Arrays.toString(roomNumbers) +
                ", plcInfoPlaceholder: " + getPlcInfoPlaceholder();
    }
}
