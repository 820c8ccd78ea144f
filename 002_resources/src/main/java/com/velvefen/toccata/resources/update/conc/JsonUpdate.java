/*
 * Holds either a JSON string or an object of T, and converts on demand with one shared Gson.
 * toObject prefers the string and toSerialized prefers the object. getType reads T from the
 * generic superclass, so decoding needs a subclass that fixes T. Fields marked Exclude are left
 * out when writing JSON.
 */
package com.velvefen.toccata.resources.update.conc;

import com.velvefen.toccata.resources.update.abs.Update;
import com.velvefen.toccata.resources.util.copyable.abs.Exclude;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonUpdate<T> extends Update<T, String> {
    /**
     * enableComplexMapKeySerialization writes maps with non-string keys as arrays of key-value
     * pairs.
     */
    protected final static Gson gson = new GsonBuilder()
            .setPrettyPrinting()
            .enableComplexMapKeySerialization()
            .addSerializationExclusionStrategy(exclusionStrategy())
            .create();

    public JsonUpdate(String serialized) {
        this.serialized = serialized;
    }

    public JsonUpdate(T object) {
        this.object = object;
    }

    /**
     * The type argument as a subclass names it, e.g. {@code new JsonUpdate<Room>(json) {}}; a
     * TypeToken of T itself only holds the erased type variable.
     */
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public T toObject() {
        if (serialized != null) {
            return gson.fromJson(serialized, getType());
        } else {
            return object;
        }
    }

    @Override
    public String toSerialized() {
        if (object != null) {
            return gson.toJson(object);
        } else {
            return serialized;
        }
    }

    /**
     * The strategy is added for serialization only, so an Exclude field present in incoming JSON
     * is still read.
     */
    private static ExclusionStrategy exclusionStrategy() {
        return new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                if (fieldAttributes.getAnnotation(Exclude.class) != null) {
                    return true;
                }

                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        };
    }
}
