/*
 * Enumerates four write kinds: guest, guest with room, staff and delete.
 */
package com.velvefen.toccata.client.communication.modbus.utils;

public enum WriteType {
	WRITE_GUEST,
	WRITE_GUEST_WITH_ROOM,
	WRITE_STAFF,
	DELETE
}
