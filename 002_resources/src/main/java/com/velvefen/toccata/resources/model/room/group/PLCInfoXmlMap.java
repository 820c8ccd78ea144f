/*
 * Carries a network number and instance number pair for XML binding, read from and written to the
 * fields directly; toString prints both values.
 */
package com.velvefen.toccata.resources.model.room.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * JAXB mapping of a network number and instance number pair.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PLCInfoXmlMap
{
    /**
     * Boxed Integer, so a value missing from the XML stays null rather than becoming 0 as an int
     * would.
     */
    private Integer networkNumber;
    private Integer instanceNumber;

    public Integer getNetworkNumber()
    {
        return networkNumber;
    }

    public void setNetworkNumber(Integer networkNumber)
    {
        this.networkNumber = networkNumber;
    }

    public Integer getInstanceNumber()
    {
        return instanceNumber;
    }

    public void setInstanceNumber(Integer instanceNumber)
    {
        this.instanceNumber = instanceNumber;
    }

    @Override
    public String toString()
    {
        return "PLCInfoXmlMap{" +
                "networkNumber=" + networkNumber +
                ", instanceNumber=" + instanceNumber +
                '}';
    }
}
