/*
 * Holds the settings for reaching Mews as a JPA entity with a generated id: web-socket URL,
 * platform address, client and access tokens, a key-writing switch and a list of service ids. The
 * two tokens go through the DatabaseEncoderAndDecoder attribute converter on their way to and from
 * the database. Equality and hashing use the four strings and the key-writing flag.
 */
package com.velvefen.toccata.resources.model.settings;

import com.velvefen.toccata.resources.util.copyable.abs.Copyable;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class MewsConfiguration implements Serializable, Copyable<MewsConfiguration> {

    /**
     * Generated by the persistence provider under GenerationType.AUTO and left out of equals and
     * hashCode, so a saved and an unsaved instance with the same values compare equal.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;
    private String mewsWebSocketURL = "";
    private String mewsPlatformAddress = "";
    @Convert(converter = DatabaseEncoderAndDecoder.class)
    private String mewsClientToken;
    @Convert(converter = DatabaseEncoderAndDecoder.class)
    private String mewsAccessToken = "";
    private boolean withKeyWriting;
    private String[] serviceIds;

    /**
     * Starts every string and the service-id list empty rather than null, which the field-by-field
     * equals below relies on.
     */
    public MewsConfiguration() {
        this.mewsClientToken = "";
        this.withKeyWriting = false;
        this.serviceIds = new String[0];
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMewsWebSocketURL() {
        return mewsWebSocketURL;
    }

    public void setMewsWebSocketURL(String mewsWebSocketURL) {
        this.mewsWebSocketURL = mewsWebSocketURL;
    }

    public String getMewsPlatformAddress() {
        return mewsPlatformAddress;
    }

    public void setMewsPlatformAddress(String mewsPlatformAddress) {
        this.mewsPlatformAddress = mewsPlatformAddress;
    }

    public String getMewsClientToken() {
        return mewsClientToken;
    }

    public void setMewsClientToken(String mewsClientToken) {
        this.mewsClientToken = mewsClientToken;
    }

    public String getMewsAccessToken() {
        return mewsAccessToken;
    }

    public void setMewsAccessToken(String mewsAccessToken) {
        this.mewsAccessToken = mewsAccessToken;
    }

    public boolean isWithKeyWriting() {
        return withKeyWriting;
    }

    public void setWithKeyWriting(boolean withKeyWriting) {
        this.withKeyWriting = withKeyWriting;
    }

    public String[] getServiceIds() {
        return serviceIds;
    }

    public void setServiceIds(String[] serviceIds) {
        this.serviceIds = serviceIds;
    }

    /**
     * Compares the key-writing flag and then the four strings in order, returning false at the
     * first difference; id and serviceIds are not compared, so instances differing only in service
     * ids are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MewsConfiguration other = (MewsConfiguration) obj;
        if (this.withKeyWriting != other.withKeyWriting) {
            return false;
        }
        if (!this.mewsWebSocketURL.equals(other.mewsWebSocketURL)) {
            return false;
        }
        if (!this.mewsPlatformAddress.equals(other.mewsPlatformAddress)) {
            return false;
        }
        if (!this.mewsClientToken.equals(other.mewsClientToken)) {
            return false;
        }
        if (!this.mewsAccessToken.equals(other.mewsAccessToken)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same five values as equals, starting at 3 and multiplying by 31 before each
     * addition, so equal objects get equal hashes; Objects.hashCode maps a null string to 0.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 31 * hash + Objects.hashCode(this.mewsWebSocketURL);
        hash = 31 * hash + Objects.hashCode(this.mewsPlatformAddress);
        hash = 31 * hash + Objects.hashCode(this.mewsClientToken);
        hash = 31 * hash + Objects.hashCode(this.mewsAccessToken);
        hash = 31 * hash + (this.withKeyWriting ? 1 : 0);
        return hash;
    }
}
