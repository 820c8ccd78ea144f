/*
 * Persistent PLC device whose type is always AREA_CONTROLLER. The no-arg constructor goes through
 * the type-only super constructor, which gives it an empty PLCinfo rather than a null one.
 */
package com.velvefen.toccata.resources.model.plc.conc;

import com.velvefen.toccata.resources.model.plc.PLCDeviceType;
import com.velvefen.toccata.resources.model.plc.abs.PLCDevice;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.io.Serializable;

import javax.persistence.Entity;

@Entity
public class AreaController extends PLCDevice implements Serializable {

    public AreaController() {
        super(PLCDeviceType.AREA_CONTROLLER);
    }

    public AreaController(PLCinfo plcinfo) {
        super(plcinfo,PLCDeviceType.AREA_CONTROLLER);
    }


}
