/*
 * JPA attribute converter that writes an entity string as Base64 of its UTF-8 bytes and decodes it
 * back when read.
 */
package com.velvefen.toccata.resources.model.settings;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.persistence.AttributeConverter;

/**
 * Stores some database columns Base64-encoded.
 */
public class DatabaseEncoderAndDecoder implements AttributeConverter<String, String> {

    @Override
    public String convertToDatabaseColumn(String value) {
        // Any exception, including a null value, stores null instead of failing the write.
        try {
            return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception exception) {
            return null;
        }
    }

    @Override
    public String convertToEntityAttribute(String encodedValue) {
        // Null or invalid Base64 column text reads back as a null attribute.
        try {
            return new String(Base64.getDecoder().decode(encodedValue), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            return null;
        }

    }
}
