/*
 * Routes a decoded WebSocket update to the store that matches the receiver class it arrived on.
 * Parameter updates go to the room parameters store and room updates to the room properties store,
 * while any other class is ignored.
 */
package com.velvefen.toccata.client.update.delegator;

import com.velvefen.toccata.client.update.receiver.conc.ParametersUpdateReceiver;
import com.velvefen.toccata.client.update.receiver.conc.RoomsUpdateReceiver;
import com.velvefen.toccata.client.update.store.RoomParametersStore;
import com.velvefen.toccata.client.update.store.RoomPropertiesStore;
import com.velvefen.toccata.resources.update.conc.BytesUpdate;
import com.velvefen.toccata.resources.update.container.ParametersUpdateContainer;
import com.velvefen.toccata.resources.update.container.RoomsUpdateContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateDelegator {
    private static final Logger log = LoggerFactory.getLogger(UpdateDelegator.class);

    @Autowired
    private RoomParametersStore parametersStore;
    @Autowired
    private RoomPropertiesStore propertiesStore;

    /**
     * The match uses equals, so the exact concrete receiver class is required, not a subclass; the
     * cast of toObject() throws ClassCastException if the payload does not hold the matching
     * container type.
     */
    public void delegateToHandler(BytesUpdate<?> update, Class updateListenerClass) {
        if (updateListenerClass.equals(ParametersUpdateReceiver.class)) {
            parametersStore.addUpdate((ParametersUpdateContainer) update.toObject());
        } else if (updateListenerClass.equals(RoomsUpdateReceiver.class)) {
            propertiesStore.addUpdate((RoomsUpdateContainer) update.toObject());
        }
    }
}
