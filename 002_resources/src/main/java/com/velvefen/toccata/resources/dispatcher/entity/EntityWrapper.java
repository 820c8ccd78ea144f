/*
 * Mutable holder pairing an update ID with a set of entity strings.
 */
package com.velvefen.toccata.resources.dispatcher.entity;

import java.util.Set;

public class EntityWrapper {
    private long entityUpdateID;
    private Set<String> entities;

    /**
     * The constructor and setEntities store the caller's set by reference.
     */
    public EntityWrapper(long entityUpdateID, Set<String> entities) {
        this.entityUpdateID = entityUpdateID;
        this.entities = entities;
    }

    public long getEntityUpdateID() {
        return entityUpdateID;
    }

    public void setEntityUpdateID(long entityUpdateID) {
        this.entityUpdateID = entityUpdateID;
    }

    public Set<String> getEntities() {
        // Returns the stored set itself, so a caller's changes to it also change this wrapper.
        return entities;
    }

    public void setEntities(Set<String> entities) {
        this.entities = entities;
    }
}
