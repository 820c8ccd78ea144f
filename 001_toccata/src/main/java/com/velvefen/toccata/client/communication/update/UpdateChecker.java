package com.velvefen.toccata.client.communication.update;

import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.dispatcher.entity.EntityWrapper;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class UpdateChecker {

    private static final Logger log = LoggerFactory.getLogger(UpdateChecker.class);
    @Autowired
    BackgroundTasks backgroundTasks;
    @Autowired
    private ControllerManager controllerManager;
    /**
     * Starts at 0, so an update with ID 0 is treated as already seen.
     */
    private long lastUpdateID = 0;

    UpdateChecker() {
    }

    /**
     * Handles updates from server EntityWrapper and updates UI and controllers with new data.
     *
     * @param entityWrapper EntityWrapper entity wrapped with speciffic updatables and UID
     */
    void performUpdate(EntityWrapper entityWrapper) {
        if (entityWrapper != null) {
            Set<String> updatables = entityWrapper.getEntities();
            long entityUpdateID = entityWrapper.getEntityUpdateID();
            if (isUpdateNeeded(updatables, entityUpdateID)) {
                controllerManager.update(updatables);
            }
            // Recorded even when no update ran, so an update skipped while not logged in is not
            // retried under the same ID.
            lastUpdateID = entityUpdateID;
        }
    }

    /**
     * Checks if update is needed and is it allowed to update.
     *
     * @param updatables names of the entities to update
     * @param newUpdateID ID of the received update
     * @return true if update is needed
     */
    boolean isUpdateNeeded(Set<String> updatables, long newUpdateID) {
        // Requires a non-empty set, permission to pull and an ID that differs from the last one;
        // any different ID passes, even a lower one.
        return updatables != null && !updatables.isEmpty() && backgroundTasks.isOkToPull() && lastUpdateID != newUpdateID;
    }

}
