/*
 * Abstract base for room drawers: subclasses implement initialising and drawing a
 * SingleRoomController, drawing properties and parameters into filter node lists, and deciding
 * whether a filter parameter is displayed. Subclasses share the string constants below and a
 * helper that loads a status image.
 */
package com.velvefen.toccata.client.display.controllers.rooms;

import com.velvefen.toccata.client.display.drawer.ComparableImage;
import com.velvefen.toccata.resources.util.directories.DirectoryResolver;

import java.util.List;

import javafx.scene.Node;

public abstract class Drawer {

    static final String CELSIOUS = "°C";
    static final String ROOM_NUMBER = "ROOM_NUMBER";
    static final String PARAMETER_NAME = "PARAMETER_NAME";
    static final String PLC_INFO= "PLC_INFO";

    abstract void updateFilterNode(List<Node> filterNodeList);

    abstract boolean isDisplaying(String filterParameter);

    public abstract void setFilterParameter(String filter);

    abstract void draw(SingleRoomController roomController);

    abstract void init(SingleRoomController roomController);

    abstract void drawProperties(List<Node> filterNodeList, int nodeIndex);

    abstract void drawParameter(List<Node> filterNodeList, String filterParameter);

    /**
     * Appends the request straight to the client statuses path; any exception is printed and null
     * returned, so callers must handle null.
     */
    ComparableImage getImageFromString(String newRequest) {
        try {
            return new ComparableImage(DirectoryResolver.getStatusesClientPath() + newRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
