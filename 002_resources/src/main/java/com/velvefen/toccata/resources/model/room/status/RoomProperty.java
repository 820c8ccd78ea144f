/*
 * Lets each implementing room property report itself as an int through toInt.
 */
package com.velvefen.toccata.resources.model.room.status;

public interface RoomProperty {

	public int toInt();

}
