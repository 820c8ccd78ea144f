/*
 * Callback for entities passed on by EntityUpdateCollector, optionally tagged with an UpdateType.
 */
package com.velvefen.toccata.resources.dispatcher.entity;

public interface EntityObserver {

    void addEntity(Object entity);
    void addEntity(Object entity, UpdateType updateType);
}
