/*
 * Pairs one Room with one RegularParameterDto, so that the two can be passed or serialized
 * together as a single value. It adds no logic beyond getters and setters, and the setters let
 * either half be replaced.
 */
package com.velvefen.toccata.resources.model.parameter.util;

import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.room.Room;

import java.io.Serializable;

public class RoomParamPair implements Serializable {

    private Room room;
    private RegularParameterDto plcParameter;

    /**
     * Leaves both the room and the parameter null until the setters are called.
     */
    public RoomParamPair() {
    }

    public RoomParamPair(Room room, RegularParameterDto plcParameter) {
        this.room = room;
        this.plcParameter = plcParameter;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public RegularParameterDto getPlcParameter() {
        return plcParameter;
    }

    public void setPlcParameter(RegularParameterDto plcParameter) {
        this.plcParameter = plcParameter;
    }

}
