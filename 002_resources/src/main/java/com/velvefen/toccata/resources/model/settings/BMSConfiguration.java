/*
 * Holds the BMS integration settings as one persisted entity that can also be bound to XML and
 * JSON: three on/off switches, an instance number and an IP address. The IP is also the source of
 * a six-byte MAC address derived on demand. Equality and hashing cover the five settings but not
 * the database id, so two rows with identical settings compare equal.
 */
package com.velvefen.toccata.resources.model.settings;

import com.velvefen.toccata.resources.util.copyable.abs.Copyable;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@Entity
public class BMSConfiguration implements Copyable<BMSConfiguration> {

    /**
     * Left out of XML binding; with field access, every other field is bound directly.
     */
    @XmlTransient
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    /**
     * A fresh instance starts with every switch off, instance number 0 and the loopback address.
     */
    private boolean integrationEnabled = false;
    private boolean parametersEnabled = false;
    private boolean roomOnlineStatusesEnabled = false;

    private int instanceNumber = 0;
    private String ip = "127.0.0.1";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIntegrationEnabled() {
        return integrationEnabled;
    }

    public void setIntegrationEnabled(boolean integrationEnabled) {
        this.integrationEnabled = integrationEnabled;
    }

    public boolean isParametersEnabled() {
        return parametersEnabled;
    }

    public void setParametersEnabled(boolean parametersEnabled) {
        this.parametersEnabled = parametersEnabled;
    }

    public boolean isRoomOnlineStatusesEnabled() {
        return roomOnlineStatusesEnabled;
    }

    public void setRoomOnlineStatusesEnabled(boolean roomOnlineStatusesEnabled) {
        this.roomOnlineStatusesEnabled = roomOnlineStatusesEnabled;
    }

    public int getInstanceNumber() {
        return instanceNumber;
    }

    public void setInstanceNumber(int instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    // MAC built from the four IP octets followed by a fixed two-byte suffix
    @JsonIgnore
    public byte[] getMacAddress() {
        byte[] macAddress = new byte[6];
        // The IP must be dotted decimal with at least four parts: a null ip throws
        // NullPointerException, fewer parts throw ArrayIndexOutOfBoundsException, a non-numeric
        // part throws NumberFormatException, and parts after the fourth are ignored.
        String[] ipArray = ip.split("\\.");
        for(int i = 0; i < 4; i++) {
            macAddress[i] = (byte) Integer.parseInt(ipArray[i]);
        }

        macAddress[4] = (byte) 0xba;
        macAddress[5] = (byte) 0xc0;

        return macAddress;
    }

    /**
     * Mixes the same five settings that equals compares, using seed 5 and multiplier 83, so equal
     * configurations hash alike whatever their ids.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 83 * hash + (this.integrationEnabled ? 1 : 0);
        hash = 83 * hash + (this.parametersEnabled ? 1 : 0);
        hash = 83 * hash + (this.roomOnlineStatusesEnabled ? 1 : 0);
        hash = 83 * hash + this.instanceNumber;
        hash = 83 * hash + Objects.hashCode(this.ip);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of any subclass is never equal to a plain
        // instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BMSConfiguration other = (BMSConfiguration) obj;
        if (this.integrationEnabled != other.integrationEnabled) {
            return false;
        }
        if (this.parametersEnabled != other.parametersEnabled) {
            return false;
        }
        if (this.roomOnlineStatusesEnabled != other.roomOnlineStatusesEnabled) {
            return false;
        }
        if (this.instanceNumber != other.instanceNumber) {
            return false;
        }
        if (!Objects.equals(this.ip, other.ip)) {
            return false;
        }
        return true;
    }
}
