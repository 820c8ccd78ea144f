/*
 * Kinds of PLC device; PLCDevice stores the chosen constant in the database by its name.
 */
package com.velvefen.toccata.resources.model.plc;

public enum PLCDeviceType {
    ROOM,
    AREA_CONTROLLER
}
