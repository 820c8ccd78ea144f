/*
 * Maps a BACnet4J exception to the stored error category: timeouts become TIMEOUT, and any other
 * exception, including null, becomes UNKNOWN.
 */
package com.velvefen.toccata.resources.model.bacnet;

import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.exception.BACnetTimeoutException;

public enum BACNetErrorType {

    TIMEOUT,
    UNKNOWN;

    public static <T extends BACnetException> BACNetErrorType fromException(T bacnetException) {
        if (bacnetException instanceof BACnetTimeoutException)
            return TIMEOUT;

        return UNKNOWN;
    }
}
