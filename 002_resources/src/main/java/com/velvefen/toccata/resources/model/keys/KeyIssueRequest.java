/*
 * Persists a request to write, read or delete a key card in table key_requests, optionally linked
 * through column res_id to a reservation, with room, workstation, key coder and guest dates held
 * as plain strings. After JPA persists, updates or removes a row, the matching lifecycle callback
 * passes the entity to EntityUpdateCollector.notifyObservers, so observers hear of each of these
 * changes. toString turns the request into display text whose form depends on the one-shot flag
 * and the request type.
 */
package com.velvefen.toccata.resources.model.keys;

import com.velvefen.toccata.resources.dispatcher.entity.EntityUpdateCollector;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.reservation.Reservation;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.Table;

@Deprecated
@Entity
@Table(name = "key_requests")
public class KeyIssueRequest implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private long id;

    @ManyToOne
    @JoinColumn(name = "res_id")
    private Reservation reservation;

    /**
     * Stored as the constant's name, not its ordinal or its lowercase toString text, so renaming a
     * constant stops rows already stored from matching it.
     */
    @Enumerated(EnumType.STRING)
    private KeyRequestType keyRequestType;

    private boolean handled = false;

    private boolean oneShot = false;

    private String room;

    private String workStation; // store the workstation

    private String keyCoder; // store the keycoder

    private String guestArrivalDate; // store the guest arrival date

    private String guestDepartureDate; // store the guest departure date

    public KeyIssueRequest() {
    }

    public KeyIssueRequest(KeyRequestType keyRequestType) {
        this.keyRequestType = keyRequestType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public String getWorkStation() {
        return workStation;
    }

    public String getGuestArrivalDate() {
        return guestArrivalDate;
    }

    public void setGuestArrivalDate(String guestArrivalDate) {
        this.guestArrivalDate = guestArrivalDate;
    }

    public String getGuestDepartureDate() {
        return guestDepartureDate;
    }

    public void setGuestDepartureDate(String guestDepartureDate) {
        this.guestDepartureDate = guestDepartureDate;
    }

    public void setWorkStation(String workStation) {
        this.workStation = workStation;
    }

    public String getKeyCoder() {
        return keyCoder;
    }

    public void setKeyCoder(String keyCoder) {
        this.keyCoder = keyCoder;
    }

    public boolean isOneShot() {
        return oneShot;
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public KeyRequestType getKeyRequestType() {
        return keyRequestType;
    }

    public void setKeyRequestType(KeyRequestType keyRequestType) {
        this.keyRequestType = keyRequestType;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    @Override
    public String toString() {
        // One-shot requests show only the localized label and the room field, joined by a space; a
        // null room prints as "null".
        if (isOneShot()) {
            return Localization.getMessage("room.one.shot") + " " + this.room;
        } else {
            // Without a reservation only READ can be shown, since WRITE and DELETE take the room
            // from the reservation; a null type also returns an empty string here. A non-null
            // reservation with a null type reaches the switch, which then throws
            // NullPointerException.
            if (reservation == null && keyRequestType != KeyRequestType.READ)
                return "";
            switch (keyRequestType) {
                case DELETE:
                case WRITE:
                    // The conditional expression has type Integer, so a reservation without a room
                    // yields the text "null"; otherwise the room number, e.g. 204, gives "204".
                    return String.valueOf(reservation.getRoom() == null ? null
                            : Integer.valueOf(reservation.getRoom().getRoomNumber()));
                case READ:
                    // READ needs no reservation: workstation "A" and key coder "B" give "A-B", and
                    // an unset field prints as "null".
                    return workStation + "-" + keyCoder;
                default:
                    return "";
            }
        }
    }

    /**
     * Together with the update and remove callbacks below, this hands the same instance to the
     * collector after an insert, an update or a removal.
     */
    @PostPersist
    public void onPersist() {
        EntityUpdateCollector.notifyObservers(this);
    }

    @PostUpdate
    public void onUpdate() {
        EntityUpdateCollector.notifyObservers(this);
    }

    @PostRemove
    public void onDelete() {
        EntityUpdateCollector.notifyObservers(this);
    }
}
