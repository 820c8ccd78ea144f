/*
 * BACnet/IP connection settings stored as a JPA entity and marshalled to and from XML by field.
 * Every setting except the deviceId has a fixed default in its field initializer, so a new
 * instance is usable without setters. The generated id is left out of the XML.
 */
package com.velvefen.toccata.resources.model;

import com.velvefen.toccata.resources.util.string.generator.CharacterType;
import com.velvefen.toccata.resources.util.string.generator.RandomStringGenerator;

import java.io.Serializable;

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
public class BACNetConfiguration implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms compatible while the class is unchanged.
     */
    private static final long serialVersionUID = 3678167355194189292L;

    /**
     * The JPA provider assigns the id; with FIELD access every other non-static field goes into
     * the XML.
     */
    @XmlTransient
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    private int id;

    /**
     * Each new instance draws a new random device ID: the generated string is parsed as an int, so
     * leading zeros drop, and text 004217 gives 4217.
     */
    private int deviceId = Integer.parseInt(RandomStringGenerator.generate(6, new CharacterType[]{CharacterType.NUMBER}));

    /**
     * 47808 is the standard BACnet/IP UDP port.
     */
    private int localDevicePort = 47808;

    private int localNetworkNumber = 9;

    private int broadcastPause = 1000;

    private int readTimeout = 1500;

    private int readRetries = 1;

    private int readPause = 0;

    /**
     * The IPv4 limited broadcast address, which reaches only the local subnet.
     */
    private String broadcastAddress = "255.255.255.255";

    /**
     * Binds to the loopback interface unless this is changed.
     */
    private String bindAddress = "localhost";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getLocalDevicePort() {
        return localDevicePort;
    }

    public void setLocalDevicePort(int localDevicePort) {
        this.localDevicePort = localDevicePort;
    }

    public int getLocalNetworkNumber() {
        return localNetworkNumber;
    }

    public void setLocalNetworkNumber(int localNetworkNumber) {
        this.localNetworkNumber = localNetworkNumber;
    }

    public int getBroadcastPause() {
        return broadcastPause;
    }

    public void setBroadcastPause(int broadcastPause) {
        this.broadcastPause = broadcastPause;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadRetries() {
        return readRetries;
    }

    public void setReadRetries(int readRetries) {
        this.readRetries = readRetries;
    }

    public int getReadPause() {
        return readPause;
    }

    public void setReadPause(int readPause) {
        this.readPause = readPause;
    }

    public String getBroadcastAddress() {
        return broadcastAddress;
    }

    public void setBroadcastAddress(String broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }

    public String getBindAddress() {
        return bindAddress;
    }

    public void setBindAddress(String bindAddress) {
        this.bindAddress = bindAddress;
    }

    @Override
    public String toString() {
        // deviceId is left out of this text.
        return "BACNetConfiguration{" +
                "id=" + id +
                ", localDevicePort=" + localDevicePort +
                ", localNetworkNumber=" + localNetworkNumber +
                ", broadcastPause=" + broadcastPause +
                ", readTimeout=" + readTimeout +
                ", readRetries=" + readRetries +
                ", readPause=" + readPause +
                ", broadcastAddress=" + broadcastAddress +
                ", bindAddress=" + bindAddress +
                '}';
    }
}
