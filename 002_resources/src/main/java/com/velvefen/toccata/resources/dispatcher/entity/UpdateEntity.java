/*
 * Tracks one changed entity class: when it was added or last reset, and which of the clients known
 * at creation have fetched it. UpdateCollector calls serve when a client polls, checkForDeletion
 * to prune, and getTimeAlive for the timeout.
 */
package com.velvefen.toccata.resources.dispatcher.entity;

import com.velvefen.toccata.resources.dispatcher.client.Client;
import com.velvefen.toccata.resources.dispatcher.client.ClientManager;

import java.util.Map;

import org.apache.commons.lang3.time.StopWatch;

public class UpdateEntity {

    private Class entity;

    private Map<Client, Boolean> clients;

    private StopWatch stopWatch = new StopWatch();

    public UpdateEntity(Class entity) {
        // The stopwatch starts at construction, so the age counts from the first add.
        stopWatch.start();
        this.entity = entity;
        // Clients that register later are not in this map, so they never hold back deletion.
        this.clients = ClientManager.getClientMap();
    }

    public void reset() {
        // Replacing values for existing keys does not change the map's structure, so this forEach
        // does not throw.
        clients.forEach((k,v) -> clients.put(k, false));

        // StopWatch must be reset before it can be started again, so the age restarts from zero.
        stopWatch.reset();
        stopWatch.start();
    }

    public void serve(String ip) {
        Boolean served = clients.get(new Client(ip));

        // An IP missing from the snapshot returns null and is ignored, so no entry is added for
        // it.
        if (served != null)
            clients.put(new Client(ip), true);
    }

    public long getTimeAlive() {
        // Elapsed milliseconds since the last start.
        return stopWatch.getTime();
    }

    // Deletable once no known client is still waiting for this entity
    public boolean checkForDeletion() {
     // An empty map skips the loop and returns true, so with no clients the entity is deletable at
     // once.
     for (Map.Entry<Client,Boolean> entry: clients.entrySet())   {
         if (entry.getValue() != null && !entry.getValue()) {
             return false;
         }
     }

        return true;
    }

    public Class getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return "UpdateEntity{" +
                "entity=" + entity +
                '}';
    }
}
