/*
 * Abstract JPA base for PLC devices. TABLE_PER_CLASS gives each concrete subclass its own table,
 * which holds the inherited columns as well. The id is generated, and the version column supports
 * optimistic locking; it has no setter, because it is left to the persistence provider. The
 * embedded PLCinfo is stored in the same row, and the device type is saved as its enum name, so
 * renaming a constant would stop existing rows from matching.
 */
package com.velvefen.toccata.resources.model.plc.abs;

import com.velvefen.toccata.resources.model.plc.PLCDeviceType;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Version;

@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class PLCDevice implements Serializable{

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    protected int id;

    @Version
    @Column(name = "version")
    private Long version;

    @Embedded
    protected PLCinfo plcinfo;
    
    @Enumerated(EnumType.STRING)
    protected PLCDeviceType plcDeviceType;

    /**
     * Defaults the type to ROOM and leaves plcinfo null.
     */
    public PLCDevice() {
        plcDeviceType = PLCDeviceType.ROOM; 
    }
    
    
    public PLCDevice(PLCinfo plcinfo) {
        this.plcinfo = plcinfo;
        plcDeviceType = PLCDeviceType.ROOM;
    }
    
     public PLCDevice(PLCinfo plcinfo, PLCDeviceType plcDeviceType) {
        this.plcinfo = plcinfo;
        this.plcDeviceType = plcDeviceType;
    }
    
    /**
     * Unlike the other constructors, this one creates an empty PLCinfo, so plcinfo is never null
     * after it runs.
     */
    public PLCDevice(PLCDeviceType plcDeviceType) {
        this.plcinfo = new PLCinfo();
        this.plcDeviceType = plcDeviceType;
    }
    
    
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getVersion() {
        return version;
    }

    public PLCinfo getPlcinfo() {
        return plcinfo;
    }

    public void setPlcinfo(PLCinfo plcinfo) {
        this.plcinfo = plcinfo;
    }

    public PLCDeviceType getPlcDeviceType() {
        return plcDeviceType;
    }

    public void setPlcDeviceType(PLCDeviceType plcDeviceType) {
        this.plcDeviceType = plcDeviceType;
    }
    
    
    
    
}
