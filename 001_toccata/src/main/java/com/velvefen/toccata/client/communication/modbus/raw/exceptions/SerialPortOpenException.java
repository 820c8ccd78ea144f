/*
 * Communication failure for a port that could not be opened; it keeps only the text after the last
 * colon and the character that follows it, so "open failed: Port busy" becomes "Port busy", and
 * text without a colon is kept whole.
 */
package com.velvefen.toccata.client.communication.modbus.raw.exceptions;

public class SerialPortOpenException extends  CommunicationException{
	private static final long serialVersionUID = -4976061874677447775L;

	public SerialPortOpenException(String message){
		super(message.lastIndexOf(':') >= 0 ? message.substring(message.lastIndexOf(':') + 2) : message);
	}
}
