package com.velvefen.toccata.client.communication.update;

/**
 * Lets a controller reload its data when asked.
 */
public interface Reiniter {

    /**
     * Will be called when a reinitialization of data in a specific controller is needed.
     */
    void reinit();


}
