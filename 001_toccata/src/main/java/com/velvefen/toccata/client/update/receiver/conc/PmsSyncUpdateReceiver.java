/*
 * Registers a Spring-managed receiver for PmsSyncUpdateContainer updates that differs from its
 * WebSocket receiver base only by the URL suffix it sets.
 */
package com.velvefen.toccata.client.update.receiver.conc;

import com.velvefen.toccata.client.update.receiver.abs.WebSocketClientUpdateReceiver;
import com.velvefen.toccata.resources.update.container.PmsSyncUpdateContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PmsSyncUpdateReceiver extends WebSocketClientUpdateReceiver<PmsSyncUpdateContainer> {

    private static final Logger log = LoggerFactory.getLogger(PmsSyncUpdateReceiver.class);

    public PmsSyncUpdateReceiver() {
        // The base constructor runs before this assignment, so code in it sees the field's earlier
        // value.
        this.websocketUpdateURLSufix = "pmsSync/";
    }

}
