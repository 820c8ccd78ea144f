// Stand-in for the BACnet library (bacnet4j), not the real one: only the members 002_resources calls.
package com.serotonin.bacnet4j.type.primitive;

import com.serotonin.bacnet4j.type.Encodable;

/**
 * Declares no encoding methods, unlike bacnet4j's.
 */
public abstract class Primitive extends Encodable {
}
