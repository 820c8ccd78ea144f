/*
 * Pairs a PLC parameter with a pending new value, kept as an unparsed string, and optionally the
 * room it belongs to. All three fields can be replaced through setters after construction.
 */
package com.velvefen.toccata.client.display.controllers.parameters;

import com.velvefen.toccata.resources.model.parameter.PLCParameter;
import com.velvefen.toccata.resources.model.room.Room;

public class EditableParameter {

    private PLCParameter plcParameter;
    private String newValue;
    private Room room;

    /**
     * This constructor leaves room null, so getRoom returns null until setRoom is called.
     */
    public EditableParameter(PLCParameter plcParameter, String newValue) {
        this.plcParameter = plcParameter;
        this.newValue = newValue;
    }

    public EditableParameter(PLCParameter plcParameter, String newValue, Room room) {
        this.plcParameter = plcParameter;
        this.newValue = newValue;
        this.room = room;
    }

    /**
     * May return null when the two-argument constructor was used.
     */
    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public PLCParameter getPlcParameter() {
        return plcParameter;
    }

    public void setPlcParameter(PLCParameter plcParameter) {
        this.plcParameter = plcParameter;
    }
}
