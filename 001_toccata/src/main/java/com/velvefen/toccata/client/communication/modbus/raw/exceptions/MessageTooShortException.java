/*
 * Checked exception for a message shorter than required; the two-argument constructor records the
 * actual and expected lengths, which the no-argument constructor leaves at zero.
 */
package com.velvefen.toccata.client.communication.modbus.raw.exceptions;

public class MessageTooShortException extends Exception 
{

	private static final long serialVersionUID = -3119149764679899314L;
	private int length;
	private int expectedLength;

	public MessageTooShortException() {}

	public MessageTooShortException(int length , int expectedLength)
	{
		this.length = length;
		this.expectedLength = expectedLength;
	}

	public int getLength() { return length;}
	public int getExpectedLength() {return expectedLength;}
}
