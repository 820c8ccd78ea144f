package com.velvefen.toccata.resources.util.serial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable class capable of converting itself to binary/byte form.
 */
public interface SerializableExtended extends Serializable
{
	/**
	 * Serializes this object with standard Java serialization; every non-transient field it
	 * reaches must also be serializable, or writeObject throws NotSerializableException, an
	 * IOException passed on to the caller.
	 */
	public default byte[] convertToBytes() throws IOException
	{
		byte[] data = null;
		
		try (ByteArrayOutputStream bos = new ByteArrayOutputStream())
		{
			try (ObjectOutputStream oos = new ObjectOutputStream(bos)) 
			{
				oos.writeObject(this);
				data = bos.toByteArray();
			} // END try (ObjectOutputStream)
		} // END try (ByteArrayOutputStream)
			
		return data;
	} // END convertToBytes 
} // END SerializableExtended
