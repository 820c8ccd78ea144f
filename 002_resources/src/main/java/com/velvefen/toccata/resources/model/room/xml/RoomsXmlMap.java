/*
 * JAXB root element rooms wrapping RoomXmlMap entries; the list starts empty until the constructor
 * or setter replaces it.
 */
package com.velvefen.toccata.resources.model.room.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "rooms")
public class RoomsXmlMap {

	/**
	 * JAXB binds this through getRoom and setRoom, so each entry maps to a room element.
	 */
	List<RoomXmlMap> room = new ArrayList<RoomXmlMap>();


	public RoomsXmlMap() {
	}

	public RoomsXmlMap(List<RoomXmlMap> rooms) {
		this.room = rooms;
	}

	public List<RoomXmlMap> getRoom() {
		return room;
	}

	public void setRoom(List<RoomXmlMap> rooms) {
		this.room = rooms;
	}


}
