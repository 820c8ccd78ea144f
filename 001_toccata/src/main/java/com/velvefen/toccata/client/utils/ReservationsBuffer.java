package com.velvefen.toccata.client.utils;

import com.velvefen.toccata.resources.model.reservation.Reservation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Queue of newly received active reservations whose cards are written automatically, in order of
 * arrival. Written reservations stay in the queue, marked finished, until it is cleared.
 */
public final class ReservationsBuffer {

    private static final List<Reservation> reservations = new ArrayList<>();
    /**
     * Finished is tracked by identity, so of two equal reservations only the instance passed to
     * setFinished counts as finished.
     */
    private static final Set<Reservation> finished = Collections.newSetFromMap(new IdentityHashMap<>());

    private ReservationsBuffer() {}

    public static synchronized void addNew(Reservation reservation) {
        // The same reservation can be queued twice.
        reservations.add(reservation);
    }

    public static synchronized void setFinished(Reservation reservation) {
        // A reservation that is not in the queue is recorded all the same.
        finished.add(reservation);
    }

    public static synchronized void clearBuffer() {
        reservations.clear();
        finished.clear();
    }

    public static synchronized boolean isAnyLeftUnfinished() {
        return getFirstUnfinishedReservationNumber() > 0;
    }

    public static synchronized Reservation getFirstUnfinishedReservation() {
        int number = getFirstUnfinishedReservationNumber();
        // The position counts from 1, so 1 is subtracted to get the list index.
        return number > 0 ? reservations.get(number - 1) : null;
    }

    /**
     * @return position (counted from 1) of the first unfinished reservation in the queue, or 0 if
     * all are finished
     */
    public static synchronized int getFirstUnfinishedReservationNumber() {
        for (int i = 0; i < reservations.size(); i++) {
            if (!finished.contains(reservations.get(i))) {
                return i + 1;
            }
        }
        return 0;
    }
}
