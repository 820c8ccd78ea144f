/*
 * Base for classes that render one room's state onto a SingleRoomController. It also provides a
 * helper that loads a ComparableImage from a path under the client statuses directory.
 */
package com.velvefen.toccata.client.display.drawer;

import com.velvefen.toccata.client.display.controllers.rooms.SingleRoomController;
import com.velvefen.toccata.resources.util.directories.DirectoryResolver;

/**
 * Abstract class which provides draw() method and helper method for images.
 */
public abstract class Drawer {

    static final String CELSIOUS = "°C";

    public abstract void draw(SingleRoomController singleRoomController);

    /**
     * Prints the stack trace and returns null when loading fails, so callers must check for null.
     */
    ComparableImage getImageFromString(String imagePath) {
        try {
            return new ComparableImage(DirectoryResolver.getStatusesClientPath() + imagePath);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
