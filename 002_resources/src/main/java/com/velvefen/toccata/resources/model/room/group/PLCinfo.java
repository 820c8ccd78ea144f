/*
 * Identifies a PLC by its network and instance numbers and is stored embedded in its owning
 * entity. It also tracks runtime status that XML output skips: response time, version text,
 * compatibility, a disabled flag and online state. Online state is debounced:
 * increaseOfflineCounter marks the PLC offline only once the counter reaches the confirmation
 * threshold, and only resetOfflineCounterAndSetOnline brings it back online and zeroes the
 * counter. Equality and hashing use the two numbers alone, so status never affects identity.
 * fromRemoteDevice builds an instance from a BACnet4J remote device.
 */
package com.velvefen.toccata.resources.model.room.group;

import com.velvefen.toccata.resources.util.copyable.abs.Exclude;
import com.velvefen.toccata.resources.util.jpa.update.anno.UpdateValue;
import com.serotonin.bacnet4j.RemoteDevice;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Class Model to hold basic information about PLC devices, used to communicate with PLC
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@Embeddable
public class PLCinfo implements Serializable
{
    protected int networkNumber;
    protected int instanceNumber;

    @XmlTransient
    @UpdateValue
    @Exclude
    private double responseTime;

    @XmlTransient
    @UpdateValue
    @Exclude
    private String upgVersion;

    @XmlTransient
    @UpdateValue
    protected boolean plcOnline;

    @XmlTransient
    @UpdateValue
    @Exclude
    private int plcOfflineCounter;

    /**
     * Threshold read by increaseOfflineCounter; it stays 3 unless given to the constructor taking
     * three ints or changed through its setter.
     */
    @XmlTransient
    @Exclude
    private int offlineCountRequiredForConfirmation = 3;

    @XmlTransient
    @UpdateValue
    @Exclude
    protected boolean upgVersionCompatible;

    @XmlTransient
    @Exclude
    private boolean disabled = false;

    public PLCinfo()
    {
        this.plcOfflineCounter = 0;
    }

    public PLCinfo(int networkNumber, int instanceNumber)
    {
        super();
        this.networkNumber = networkNumber;
        this.instanceNumber = instanceNumber;
        this.plcOfflineCounter = 0;
    }

    public PLCinfo(int networkNumber, int instanceNumber, String upgVersion)
    {
        super();
        this.networkNumber = networkNumber;
        this.instanceNumber = instanceNumber;
        this.upgVersion = upgVersion;
        this.plcOfflineCounter = 0;
    }

    /**
     * Leaves plcOfflineCounter at its field default of 0, the same starting value the other
     * constructors set explicitly.
     */
    public PLCinfo(int networkNumber, int instanceNumber, int offlineCountRequiredForConfirmation)
    {
        super();
        this.networkNumber = networkNumber;
        this.instanceNumber = instanceNumber;
        this.offlineCountRequiredForConfirmation = offlineCountRequiredForConfirmation;
    }

    public int getNetworkNumber()
    {
        return networkNumber;
    }

    public void setNetworkNumber(int networkNumber)
    {
        this.networkNumber = networkNumber;
    }

    public int getInstanceNumber()
    {
        return instanceNumber;
    }

    public void setInstanceNumber(int instanceNumber)
    {
        this.instanceNumber = instanceNumber;
    }

    public double getResponseTime()
    {
        return responseTime;
    }

    public void setResponseTime(double responseTime)
    {
        this.responseTime = responseTime;
    }

    /**
     * @return true if neither networkNumber nor instanceNumber is -1
     */
    public boolean plcInstalled()
    {
        // Only the exact value -1 means not installed: (5, -1) gives false, while other negatives
        // such as (-3, -3) give true.
        if (networkNumber != -1 && instanceNumber != -1)
        {
            return true;
        }
        return false;
    }

    public boolean isPlcOnline()
    {
        return plcOnline;
    }

    public void setPlcOnline(boolean plcOnline)
    {
        this.plcOnline = plcOnline;
    }

    public int getPlcOfflineCounter()
    {
        return plcOfflineCounter;
    }

    public void setOfflineCountRequiredForConfirmation(int offlineCountRequiredForConfirmation)
    {
        this.offlineCountRequiredForConfirmation = offlineCountRequiredForConfirmation;
    }

    /**
     * With the default threshold of 3 and counter 0, the first call gives 1, the second 2, and the
     * third gives 3 and sets plcOnline false. Later calls keep counting and never set it back to
     * true. A threshold of 1 or less goes offline on the first call.
     */
    public void increaseOfflineCounter()
    {
        ++this.plcOfflineCounter;
        if (this.plcOfflineCounter >= this.offlineCountRequiredForConfirmation)
        {
            this.plcOnline = false;
        }
    }

    public void resetOfflineCounterAndSetOnline()
    {
        // we should reset offline count if we are confirmed
        this.plcOnline = true;
        // Zeroing here means the next outage again needs the full threshold of calls before the
        // PLC is marked offline.
        this.plcOfflineCounter = 0;
    }

    public String getUpgVersion()
    {
        return upgVersion;
    }

    public void setUpgVersion(String upgVersion)
    {
        this.upgVersion = upgVersion;
    }

    public boolean isUpgVersionCompatible()
    {
        return upgVersionCompatible;
    }

    public void setUpgVersionCompatible(boolean upgVersionCompatible)
    {
        this.upgVersionCompatible = upgVersionCompatible;
    }

    public boolean isDisabled()
    {
        return this.disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PLCinfo that = (PLCinfo) o;
        // Status fields are ignored, so an online and an offline copy of the same device are
        // equal.
        return this.networkNumber == that.networkNumber &&
                this.instanceNumber == that.instanceNumber;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(networkNumber, instanceNumber);
    }

    @Override
    public String toString()
    {
        return "PLCinfo :" +
                "networkNumber: " + networkNumber +
                ", instanceNumber: " + instanceNumber +
                ", online: " + plcOnline;
    }

    public static PLCinfo fromRemoteDevice(RemoteDevice remoteDevice)
    {
        // Uses the two-number constructor, so the result has the default threshold of 3 and all
        // status fields at their defaults, including plcOnline false.
        return new PLCinfo(
                remoteDevice.getAddress().getNetworkNumber().intValue()
                , remoteDevice.getInstanceNumber()
        );
    }
}
