/*
 * Checked exception for communication failures; the no-response, corrupted-response and port-open
 * exceptions extend it.
 */
package com.velvefen.toccata.client.communication.modbus.raw.exceptions;

public class CommunicationException extends Exception 
{
	private static final long serialVersionUID = 8274825728625788100L;
	
	public CommunicationException(String message)
	{
		super(message);
	}
}
