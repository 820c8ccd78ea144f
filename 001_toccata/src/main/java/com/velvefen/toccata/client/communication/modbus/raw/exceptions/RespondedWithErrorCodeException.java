/*
 * Checked exception with a fixed message, signalling that the PLC answered with an error.
 */
package com.velvefen.toccata.client.communication.modbus.raw.exceptions;

public class RespondedWithErrorCodeException  extends Exception 
{
	private static final long serialVersionUID = 2577536836516621003L;

	public RespondedWithErrorCodeException()
	{
		super("Plc responded with error!");
	}
}
