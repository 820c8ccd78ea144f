/*
 * Checked exception with no message or fields; only its type signals an over-long message.
 */
package com.velvefen.toccata.client.communication.modbus.raw.exceptions;

public class MessageTooLongException extends Exception
{

	private static final long serialVersionUID = -3119149764679899314L;

}
