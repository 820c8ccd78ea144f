/*
 * Adds nothing to Drawer; it is the drawer type the floor and rooms controllers pass on to room
 * controllers.
 */
package com.velvefen.toccata.client.display.controllers.rooms;

public abstract class Drawer1 extends Drawer {

}
