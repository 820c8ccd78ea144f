/*
 * Broadcasts each notified object to every observer in one static list, in the order the observers
 * were registered.
 */
package com.velvefen.toccata.resources.dispatcher.entity;

import java.util.ArrayList;
import java.util.List;

public class EntityUpdateCollector {
    private static List<EntityObserver> observers = new ArrayList<>();

    public static void addObserver(EntityObserver entityObserver) {
        // Duplicates are kept, so an observer added twice receives each object twice.
        observers.add(entityObserver);
    }

    public static void notifyObservers(Object object) {
        for (EntityObserver observer : observers) {
            observer.addEntity(object);
        }
    }
}
