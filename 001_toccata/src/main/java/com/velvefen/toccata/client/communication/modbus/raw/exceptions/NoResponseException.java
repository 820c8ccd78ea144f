/*
 * Communication failure with a fixed "No response" message, thrown by the idle and run mode sends
 * on an empty reply.
 */
package com.velvefen.toccata.client.communication.modbus.raw.exceptions;

public class NoResponseException extends CommunicationException {

	private static final long serialVersionUID = 8440442877005767252L;

	public NoResponseException()
	{
		super("No response");
	}
	 
}
