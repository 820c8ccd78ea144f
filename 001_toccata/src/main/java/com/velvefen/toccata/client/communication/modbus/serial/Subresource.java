/*
 * A byte list built from an array, one element per byte, kept in order.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

import java.util.ArrayList;

public class Subresource extends ArrayList<Byte> {

    public Subresource() {
    }

    public Subresource(final byte[] bytes) {
	for (byte b : bytes) {
	    add(b);
	}
    }
}
