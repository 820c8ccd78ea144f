/*
 * Communication failure with a fixed message reporting a corrupted response.
 */
package com.velvefen.toccata.client.communication.modbus.raw.exceptions;

public class ResponseMessageCorruptedException extends CommunicationException
{
	private static final long serialVersionUID = -7172399390526529507L;

	public ResponseMessageCorruptedException() 
	{
		super("Response message is corrupted");
	}
}
