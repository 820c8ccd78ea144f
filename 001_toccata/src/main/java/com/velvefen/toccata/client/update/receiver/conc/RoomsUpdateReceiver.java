/*
 * Receives room updates over the rooms/ endpoint; its class makes the delegator send each payload
 * to the room properties store.
 */
package com.velvefen.toccata.client.update.receiver.conc;

import com.velvefen.toccata.client.update.receiver.abs.WebSocketClientUpdateReceiver;
import com.velvefen.toccata.resources.update.container.RoomsUpdateContainer;

import org.springframework.stereotype.Component;

@Component
public class RoomsUpdateReceiver extends WebSocketClientUpdateReceiver<RoomsUpdateContainer> {

    public RoomsUpdateReceiver() {
        this.websocketUpdateURLSufix = "rooms/";
    }
}
