/*
 * Closed set of five constants, with no fields or behaviour beyond their names and ordinals.
 */
package com.velvefen.toccata.resources.model.client.configuration;

public enum NavigationType {
    ROOMS,
    RESERVATIONS,
    TEMPORARY,
    STAFF,
    OTHER
}
