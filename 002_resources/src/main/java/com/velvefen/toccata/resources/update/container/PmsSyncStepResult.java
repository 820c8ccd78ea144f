package com.velvefen.toccata.resources.update.container;

import com.velvefen.toccata.resources.localization.Localization;

/**
 * The enumeration represents a result of a step performed while trying to sync the PMS, holding
 * a localized result message and whether the step succeeded.
 *
 */
public enum PmsSyncStepResult {

    /**
     * Declaration order matters: PmsSyncUpdateContainer keeps results in a TreeSet, which orders
     * them by this order.
     */
    SYNC_HOTEL_PROPERTIES_FAILURE ("pms.sync.result.failed.to.sync.hotel.properties", false),
    SYNC_HOTEL_PROPERTIES_SUCCESS ("pms.sync.result.succeeded.in.syncing.hotel.properties", true),
    SYNC_RESERVATIONS_FAILURE ("pms.sync.result.failed.to.sync.reservations", false),
    SYNC_RESERVATIONS_SUCCESS ("pms.sync.result.succeeded.in.syncing.reservations", true),
    CONNECT_TO_PMS_FAILURE ("pms.sync.result.failed.to.connect.to.pms", false),
    CONNECT_TO_PMS_SUCCESS ("pms.sync.result.succeeded.in.connecting.to.pms", true),
    ;

    /**
     * This is a localization key, not display text; toString resolves it on every call.
     */
    private final String message;
    private final boolean success;

    private PmsSyncStepResult(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    @Override
    public String toString() {
        return Localization.getMessage(message);
    }

    public boolean isSuccess() {
        return success;
    }
}
