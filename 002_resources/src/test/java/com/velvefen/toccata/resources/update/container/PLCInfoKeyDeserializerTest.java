/*
 * Checks PLCInfoKeyDeserializer with Jackson. A map keyed by PLCinfo.toString() is written as JSON
 * and read back into a map with PLCinfo keys. A second test checks that a key string missing its
 * last field gives null instead of a PLCinfo.
 */
package com.velvefen.toccata.resources.update.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PLCInfoKeyDeserializerTest {

    @Test
    void readsMapKeysWrittenByPLCinfoToString() throws Exception {
        SimpleModule module = new SimpleModule();
        // Jackson writes map keys as JSON strings, so reading them back as PLCinfo needs a key
        // deserializer registered for that class.
        module.addKeyDeserializer(PLCinfo.class, new PLCInfoKeyDeserializer());
        ObjectMapper mapper = new ObjectMapper().registerModule(module);

        PLCinfo plcinfo = new PLCinfo(3, 17);
        plcinfo.setPlcOnline(true);
        // The key is already a String here, so the JSON holds exactly the text produced by
        // toString.
        String json = mapper.writeValueAsString(Collections.singletonMap(plcinfo.toString(), "21"));

        Map<PLCinfo, String> values = mapper.readValue(json, new TypeReference<Map<PLCinfo, String>>() {
        });

        PLCinfo key = values.keySet().iterator().next();
        assertEquals(3, key.getNetworkNumber());
        assertEquals(17, key.getInstanceNumber());
        // The lookup uses a fresh PLCinfo(3, 17) with no online flag set, so it passes only if the
        // deserialized key equals that object and has the same hash.
        assertEquals("21", values.get(new PLCinfo(3, 17)));
    }

    @Test
    void keyWithoutTrailingFieldGivesNull() throws Exception {
        // A null context is passed, and this input still returns null without throwing.
        assertNull(new PLCInfoKeyDeserializer().deserializeKey("networkNumber: 3, instanceNumber: 17", null));
    }
}
