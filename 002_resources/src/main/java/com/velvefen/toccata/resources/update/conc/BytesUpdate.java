package com.velvefen.toccata.resources.update.conc;

import com.velvefen.toccata.resources.update.abs.Update;

import java.io.Serializable;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Update holding data used during PMS sync.
 * The serialized version is a byte array while the object is of a generic type.
 *
 * @param <T> the type of the object in the sync update
 */
public class BytesUpdate<T extends Serializable> extends Update<T,byte[]>{

    private static final Logger log = LoggerFactory.getLogger(BytesUpdate.class);

    /**
     * Only the bytes are kept; toObject deserializes them again on every call.
     */
    public BytesUpdate(byte[] serialized) {
        this.serialized = serialized;
    }

    /**
     * Only the object is kept; toSerialized serializes it again on every call, so later changes to
     * the object show up.
     */
    public BytesUpdate(T object) {
        this.object = object;
    }

    @Override
    public byte[] toSerialized() {
        // A stored byte array wins over the object; if both are null, the bytes of a null object
        // are returned.
        return serialized != null ? serialized : SerializationUtils.serialize(object);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T toObject() {
        // The unchecked cast fails only where the caller uses the result as T, not here.
        return object != null ? object : (T) SerializationUtils.deserialize(serialized);
    }
}
