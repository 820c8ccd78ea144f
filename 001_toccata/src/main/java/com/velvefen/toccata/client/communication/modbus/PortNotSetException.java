package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.constants.RootData;

/**
 * Message text comes from RootData.language, so that must be ready before this is thrown.
 */
public class PortNotSetException extends Exception {

	public PortNotSetException() {
		super(RootData.language.getString("modbus.errmsg27"));
	}
}
