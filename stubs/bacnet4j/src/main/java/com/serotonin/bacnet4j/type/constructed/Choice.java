// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.constructed;

import com.serotonin.bacnet4j.type.Encodable;

public class Choice extends Encodable {

    private final Encodable datum;

    public Choice(Encodable datum) {
        this.datum = datum;
    }

    public Encodable getDatum() {
        return datum;
    }
}
