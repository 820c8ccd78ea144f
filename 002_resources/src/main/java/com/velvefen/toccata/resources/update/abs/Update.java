package com.velvefen.toccata.resources.update.abs;

/**
 * Updates are used while syncing a pms to pass data either as an object or in serialized form.
 * @param <T> the custom object represented by this update
 * @param <S> the serialized data object represented by this update
 */
public abstract class Update<T, S> {
    /**
     * Subclasses may set only one of these two fields and build the other form on demand.
     */
    protected T object;
    protected S serialized;

    public abstract S toSerialized();

    public abstract T toObject();

}
