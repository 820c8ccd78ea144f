/*
 * Records one BACnet communication failure of a PLC device as a JPA entity, linked to the errors
 * just before and after it in a run of consecutive failures. The nested builder fills a single
 * instance step by step. withPrecedingConsecutiveError derives the run count from the predecessor,
 * so the predecessor's count must be final before it is passed. The PLC info is not stored itself;
 * it is mirrored into two persisted number columns, and getPLCinfo rebuilds it from them after
 * loading.
 */
package com.velvefen.toccata.resources.model.bacnet;

import com.velvefen.toccata.resources.model.plc.abs.PLCDevice;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

@Entity
public class BACNetError {

    @Id
    @GeneratedValue
    private long id;

    @Column(name = "occured_at")
    private LocalDateTime occuredAt = LocalDateTime.now();

    /**
     * Cascade ALL on both links means persisting or removing one error also acts on its
     * neighbours, and through them on the rest of the run.
     */
    @OneToOne(cascade = CascadeType.ALL)
    private BACNetError precedingConsecutiveError;

    @OneToOne(cascade = CascadeType.ALL)
    private BACNetError followingConsecutiveError;

    /**
     * Is 1 for the first error of a run; each error built with withPrecedingConsecutiveError gets
     * its predecessor's number plus one.
     */
    private Integer consecutiveErrorNumber = 1;

    /**
     * DETACH only, so saving or removing an error never persists or deletes the device.
     */
    @OneToOne(cascade = CascadeType.DETACH)
    private PLCDevice plcDevice;

    /**
     * The persisted networkNumber and instanceNumber hold its values in the database.
     */
    @Transient
    private PLCinfo plcInfo;

    private Integer networkNumber;

    private Integer instanceNumber;

    @Enumerated(EnumType.STRING)
    private BACNetErrorType errorType;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getOccuredAt() {
        return occuredAt;
    }

    public void setOccuredAt(LocalDateTime occuredAt) {
        this.occuredAt = occuredAt;
    }

    public BACNetError getPrecedingConsecutiveError() {
        return precedingConsecutiveError;
    }

    public void setPrecedingConsecutiveError(BACNetError precedingConsecutiveError) {
        this.precedingConsecutiveError = precedingConsecutiveError;
    }

    public BACNetError getFollowingConsecutiveError() {
        return followingConsecutiveError;
    }

    public void setFollowingConsecutiveError(BACNetError followingConsecutiveError) {
        this.followingConsecutiveError = followingConsecutiveError;
    }

    public Integer getConsecutiveErrorNumber() {
        return consecutiveErrorNumber;
    }

    public void setConsecutiveErrorNumber(Integer consecutiveErrorNumber) {
        this.consecutiveErrorNumber = consecutiveErrorNumber;
    }

    public PLCDevice getPlcDevice() {
        return plcDevice;
    }

    public void setPlcDevice(PLCDevice plcDevice) {
        this.plcDevice = plcDevice;
    }

    // Falls back to the persisted network and instance numbers when the transient info is not set
    public PLCinfo getPLCinfo() {
        // For example, after loading, plcInfo is null; with networkNumber 5 and instanceNumber 12,
        // a new PLCinfo(5, 12) is built on each call, and if either number is null the result is
        // null.
        return plcInfo == null ? (networkNumber != null && instanceNumber != null) ? new PLCinfo(networkNumber,
                instanceNumber) : null : plcInfo;
    }

    public void setPLCinfo(PLCinfo plcInfo) {
        this.plcInfo = plcInfo;
        // Copies the numbers into the persisted columns so getPLCinfo can rebuild the info later;
        // a null argument throws NullPointerException here.
        this.networkNumber = plcInfo.getNetworkNumber();
        this.instanceNumber = plcInfo.getInstanceNumber();
    }

    public BACNetErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(BACNetErrorType errorType) {
        this.errorType = errorType;
    }

    public BACNetError getLastConsecutiveBACNetError() {
        BACNetError lastConsecutiveError = this;

        // Returns this when there is no following error.
        while (lastConsecutiveError.followingConsecutiveError != null)
            lastConsecutiveError = lastConsecutiveError.followingConsecutiveError;

        return lastConsecutiveError;
    }

    public BACNetError getFirstConsecutiveBACNetError() {
        BACNetError first = this;

        // Mirrors getLastConsecutiveBACNetError, walking backwards.
        while (first.precedingConsecutiveError != null)
            first = first.precedingConsecutiveError;

        return first;
    }

    public static BACNetErrorBuilder build() {
        return new BACNetErrorBuilder();
    }

    public static class BACNetErrorBuilder {

        /**
         * The builder mutates this one instance, and get() hands out the same object, so
         * with-calls made after get() still change it.
         */
        private final BACNetError error = new BACNetError();

        public BACNetErrorBuilder() {

        }

        public BACNetErrorBuilder withOccuranceTime(LocalDateTime time) {
            error.setOccuredAt(time);
            return this;
        }

        public BACNetErrorBuilder withPLCDevice(PLCDevice plcDevice) {
            error.setPlcDevice(plcDevice);
            return this;
        }

        public BACNetErrorBuilder withPrecedingConsecutiveError(BACNetError precedingError) {
            error.setPrecedingConsecutiveError(precedingError);
            // For example, a predecessor numbered 3 makes this error 4. Only this side of the link
            // is set; the predecessor's followingConsecutiveError is left unchanged.
            error.setConsecutiveErrorNumber(precedingError.getConsecutiveErrorNumber() + 1);
            return this;
        }

        public BACNetErrorBuilder withFollowingConsecutiveError(BACNetError followingError) {
            // Sets only the forward link and leaves the count unchanged.
            error.setFollowingConsecutiveError(followingError);
            return this;
        }

        public BACNetErrorBuilder withBACNetErrorType(BACnetException bacnetException) {
            // Timeouts become TIMEOUT and every other exception becomes UNKNOWN.
            error.setErrorType(BACNetErrorType.fromException(bacnetException));
            return this;
        }

        public BACNetErrorBuilder withBACNetErrorType(BACNetErrorType errorType) {
            error.setErrorType(errorType);
            return this;
        }

        public BACNetError get() {
            return error;
        }
    }

}
