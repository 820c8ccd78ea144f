// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type;

import com.serotonin.util.queue.ByteQueue;

public class AmbiguousValue extends Encodable {

    private final ByteQueue data;

    public AmbiguousValue(ByteQueue data) {
        this.data = data;
    }
}
