/*
 * States of a reservation key, each holding a message key; toString returns the text Localization
 * gives for it, not the constant name.
 */
package com.velvefen.toccata.resources.model.reservation;

import com.velvefen.toccata.resources.localization.Localization;

public enum KeyStatus {
    FUTURE("reservations.key.future"), ACTIVE("reservations.key.active"), EXPIRED("reservations.key.expired"), BY_3RD_PARTY("reservations.key.by.3rd.party"), ERROR("reservations.key.error");

    private final String msgResource;
    
    KeyStatus(String msgResource) {
        this.msgResource = msgResource;
    }

    @Override
    public String toString() {
        return Localization.getMessage(this.msgResource);
    }
}
