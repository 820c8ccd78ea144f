package com.velvefen.toccata.client.communication.update;

/**
 * Interface for controllers, defining basic update methods.
 */
public interface ControllerUpdater {

    /**
     * This method will be called when schedule update is being performed.
     */
    void update();

    /**
     * Returns class of this controller.
     *
     * @return the controller class
     */
    Class<?> getControllerClass();
}
