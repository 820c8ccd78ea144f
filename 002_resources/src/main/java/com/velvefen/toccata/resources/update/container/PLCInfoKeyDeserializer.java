/*
 * Converts a JSON map-key string back into a PLCinfo for Jackson by reading the integer after
 * "networkNumber: " and the one after "instanceNumber: ", each ending at the next comma.
 */
package com.velvefen.toccata.resources.update.container;

import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PLCInfoKeyDeserializer extends KeyDeserializer {

    private static final Logger log = LoggerFactory.getLogger(PLCInfoKeyDeserializer.class);
    @Override
    public PLCinfo deserializeKey(String s, DeserializationContext deserializationContext) throws IOException {
        try{
            // For example, a key containing "networkNumber: 3, instanceNumber: 7," gives
            // PLCinfo(3, 7), and each number must be followed by a comma.
            return new PLCinfo(Integer.valueOf(StringUtils.substringBetween(s, "networkNumber: ", ",")),Integer.valueOf(StringUtils.substringBetween(s, "instanceNumber: ", ",")));
        }catch (Exception e){
            // A missing label, a missing comma or non-numeric text throws, and the key becomes
            // null instead of failing the parse.
            log.debug("Can't deserialize the key: " + s,e);
            return null;
        }
    }
}
