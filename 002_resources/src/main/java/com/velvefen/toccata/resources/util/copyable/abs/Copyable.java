package com.velvefen.toccata.resources.util.copyable.abs;

import com.velvefen.toccata.resources.util.copyable.excluded.ExcludedField;
import com.velvefen.toccata.resources.util.copyable.utils.CopyableUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interface for copying an object from one class to another remaining unmodified internal structure.
 *
 * @param <T> generic class
 */
public interface Copyable<T> {

    static final Logger log = LoggerFactory.getLogger(Copyable.class);

    /**
     * Copies this object into the given object, skipping the excluded fields.
     * If copying fails, the error is logged and the given object is returned.
     *
     * @param objectTo      destination object to which data will be copied
     * @param excludedField fields that will be excluded from copying
     *
     * @return object that is copied
     */
    public default T copyMe(T objectTo, String... excludedField) {
        try {
            return CopyableUtils.copy(this, objectTo, excludedField);
        } catch (IllegalArgumentException | IllegalAccessException ex) {
            log.error("Copying of object " + this + " failed. Error: " + ex.getMessage());
        }
        return objectTo;
    }

    public default T copyMe(String... excludedField) {
        try {
            // Needs a public no-argument constructor on the runtime class; getClass() rather than
            // T decides the type created.
            return (T) CopyableUtils.copy(this, (Object) getClass().newInstance(), excludedField);
        } catch (InstantiationException | IllegalArgumentException | IllegalAccessException ex) {
            log.error("Copying of object " + this + " failed. Error: " + ex.getMessage());
        }
        // On failure this returns a plain Object cast to T, so the caller gets a
        // ClassCastException once it uses the result as T.
        return (T) new Object();
    }

    public default T copyMeWithExcludedFields(ExcludedField... excludedField) {
        try {
            // Two passes: the named fields are first skipped by a plain copy, then
            // copyWithExcludedFields handles them according to each ExcludedField.
            return (T) CopyableUtils.copyWithExcludedFields(
                    this, (Object) CopyableUtils.copy(this, getClass().newInstance(), CopyableUtils.excludedFieldNamesToArray(excludedField)), excludedField);
        } catch (InstantiationException | IllegalArgumentException | IllegalAccessException ex) {
            log.error("Copying of object " + this + " failed. Error: " + ex.getMessage());
        }
        return (T) new Object();

    }

    /**
     * Unlike copyMe(T, String...), a failure here does not return objectTo but a plain Object cast
     * to T.
     */
    public default T copyMeWithExcludedFields(T objectTo, ExcludedField... excludedField) {
        try {
            return CopyableUtils.copyWithExcludedFields(
                    this, CopyableUtils.copy(this, objectTo, CopyableUtils.excludedFieldNamesToArray(excludedField)), excludedField);
        } catch (IllegalArgumentException | IllegalAccessException ex) {
            log.error("Copying of object " + this + " failed. Error: " + ex.getMessage());
        }
        return (T) new Object();

    }
}
