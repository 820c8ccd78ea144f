/*
 * Checked exception for a Modbus error code 3 reply, with a fixed default message or a caller's
 * own.
 */
package com.velvefen.toccata.client.communication.modbus.exceptions;

//Error code 3
public class IllegalDataValueException extends Exception {

	public IllegalDataValueException() {
		super("Error code 3 - Illegal Data ValueValidator. No UPG found!");
	}
	
	public IllegalDataValueException(String msg) {
		super(msg);
	}
}
