/*
 * Records which entity classes have changed so that polling clients can learn which types to
 * reload. addEntity wraps a class in an UpdateEntity that snapshots the known clients with a
 * not-served flag, or resets an equal entry already held. getClassObjectsForUpdate returns the
 * simple names of all pending classes, marks the calling IP as served on each, then drops entries
 * that every snapshotted client has been served. monitorUpdateEntities drops entries older than
 * three seconds whether or not they were served. The set and the ID are static, so all instances
 * share them.
 */
package com.velvefen.toccata.resources.dispatcher;

import com.velvefen.toccata.resources.dispatcher.entity.EntityObserver;
import com.velvefen.toccata.resources.dispatcher.entity.EntityWrapper;
import com.velvefen.toccata.resources.dispatcher.entity.UpdateType;
import com.velvefen.toccata.resources.dispatcher.entity.UpdateEntity;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.springframework.stereotype.Component;

@Component
public class UpdateCollector implements EntityObserver {
    /**
     * A ConcurrentHashMap key set, so removeIf and forEach from different threads iterate weakly
     * consistently instead of throwing ConcurrentModificationException.
     */
    private static Set<UpdateEntity> entitiesToUpdate = ConcurrentHashMap.newKeySet();

    private final Logger log = Logger.getLogger(UpdateCollector.class.getName());

    private final long ENTITY_UPDATE_TIMEOUT = 3000;    // Entities are dropped after 3 seconds

    private static long entityUpdateID = 0;

    public void monitorUpdateEntities() {
        try {
            // getTimeAlive is stopwatch time in milliseconds, compared with the 3000 ms timeout.
            entitiesToUpdate.removeIf(updateEntity -> updateEntity.getTimeAlive() > ENTITY_UPDATE_TIMEOUT);
        } catch (Exception ignored) {}

    }

    @Override
    public void addEntity(Object object) {
        if (object == null)
            return;

        // The ID changes on every add, even when only an existing entry gets reset.
        generateNewEntityID();

        Class cl;

        // Callers may pass either a Class or an instance; an instance is reduced to its runtime
        // class.
        if (object instanceof Class)
            cl = (Class) object;
         else
            cl = object.getClass();

        UpdateEntity entity = new UpdateEntity(cl);

        // When the set already holds an equal entry, that entry is reset instead, which restarts
        // its timer and clears every served flag.
        if (!entitiesToUpdate.add(entity)) {
            entitiesToUpdate.forEach(e -> {
                if (e.equals(entity))
                    e.reset();
            });
        }
    }

    @Override
    public void addEntity(Object object, UpdateType updateType) {
        // The update type is ignored; both overloads do the same work.
        addEntity(object);
    }

    private void generateNewEntityID() {
        // A fresh random value rather than a counter, so later IDs are not ordered.
        entityUpdateID = new Random().nextLong();
    }

    private static void checkForDeleted() {
        try {
            entitiesToUpdate.removeIf(UpdateEntity::checkForDeletion);
        } catch (Exception ignored) {
        }
    }

    public static EntityWrapper getClassObjectsForUpdate(String clientIP) {
        Set<String> entities = new HashSet<>();

        // A null IP skips serving and pruning and returns an empty name set with the current ID.
        if (clientIP != null) {

            entitiesToUpdate.forEach(e -> {
                if (e != null) {
                    entities.add(e.getEntity().getSimpleName());
                    e.serve(clientIP);
                }
            });

            // Runs after serving, so an entry whose last waiting client is this caller is removed
            // in the same call.
            checkForDeleted();
        }

        return new EntityWrapper(entityUpdateID, entities);

    }

}
