/*
 * Checked exception for a port that is not open, carrying either a default message or one supplied
 * by the caller.
 */
package com.velvefen.toccata.client.communication.modbus.raw.exceptions;

public class PortNotOpenedException extends Exception
{
	private static final long serialVersionUID = -6223297647564561935L;

	public PortNotOpenedException()
	{
		super("Port not opened!");
	}
	
	public PortNotOpenedException(String message)
	{
		super(message);
	}
	
}
