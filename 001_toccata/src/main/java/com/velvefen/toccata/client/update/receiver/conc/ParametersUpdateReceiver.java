/*
 * Receives parameter updates. Its suffix makes the service connect it to the parameters/ endpoint,
 * and its class makes the delegator route payloads to the room parameters store.
 */
package com.velvefen.toccata.client.update.receiver.conc;

import com.velvefen.toccata.client.update.receiver.abs.WebSocketClientUpdateReceiver;
import com.velvefen.toccata.resources.update.container.ParametersUpdateContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ParametersUpdateReceiver extends WebSocketClientUpdateReceiver<ParametersUpdateContainer> {
    private static final Logger log = LoggerFactory.getLogger(ParametersUpdateReceiver.class);

    public ParametersUpdateReceiver() {
        this.websocketUpdateURLSufix = "parameters/";
    }
}
