/*
 * Contract for views whose elements ControllerManager.hidePms hides or shows.
 */
package com.velvefen.toccata.client.display.view;

public interface Segmenter {
    void hideElementsFromPms(boolean pmsMode);
}
