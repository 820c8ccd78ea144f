/*
 * Contract for objects that refresh their own state when update is called.
 */
package com.velvefen.toccata.client.display.controllers.rooms;

public interface Updatable {

    void update();

}
