/*
 * Checked exception thrown when a monitor request would need more than one fragment; its message
 * is fixed.
 */
package com.velvefen.toccata.client.communication.modbus.raw.exceptions;

public class FragmentationNotSupportedException extends Exception 
{
	public FragmentationNotSupportedException()
	{
		super("View area for monitoring is too big. \nSelected view area size is not supported!");
	}
}
