/*
 * Checked exception whose message is the localized text stored under key modbus.errmsg27.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.resources.localization.Localization;

/**
 * Message text comes from Localization.
 */
public class PortNotSetException extends Exception {

	public PortNotSetException() {
		super(Localization.getMessage("modbus.errmsg27"));
	}
}
