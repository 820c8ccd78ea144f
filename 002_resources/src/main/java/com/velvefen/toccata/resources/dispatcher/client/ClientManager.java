/*
 * Keeps the static set of client IPs that have registered. UpdateEntity takes its per-client
 * served flags from getClientMap, and getClientList exposes the IPs as strings.
 */
package com.velvefen.toccata.resources.dispatcher.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class ClientManager {
    private static final Logger log = Logger.getLogger(ClientManager.class.getName());

    private static Set<Client> activeClients = new HashSet<>();

    public static boolean addClient(String clientIp) {
        // HashSet.add returns false when an equal Client is already held, so a repeat IP is
        // neither added nor logged.
        boolean success = activeClients.add(new Client(clientIp));
        if (success)
            log.info("Client added: " + clientIp);

        return success;
    }

    /**
     * Builds a new map on each call, so every UpdateEntity gets its own flags and later additions
     * to the set do not reach it.
     */
    public static Map<Client, Boolean> getClientMap() {
        Map<Client, Boolean> clientMap = new HashMap<>();

        for (Client client : activeClients) {
            // False means this client has not yet been served the entity.
            clientMap.put(client, false);
        }

        return  clientMap;
    }

    public static List<String> getClientList() {
        List<String> clients = new ArrayList<>();

        for (Client c : activeClients) {
            clients.add(c.getIp());
        }

        return clients;
    }
}
