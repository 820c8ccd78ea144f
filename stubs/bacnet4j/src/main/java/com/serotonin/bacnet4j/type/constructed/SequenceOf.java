// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.constructed;

import com.serotonin.bacnet4j.type.Encodable;

import java.util.List;

public class SequenceOf<E extends Encodable> extends Encodable {

    private final List<E> values;

    public SequenceOf(List<E> values) {
        this.values = values;
    }

    public List<E> getValues() {
        return values;
    }
}
