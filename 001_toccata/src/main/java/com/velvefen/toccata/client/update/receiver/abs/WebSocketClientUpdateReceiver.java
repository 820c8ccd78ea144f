/*
 * Base for Jetty WebSocket listeners that receive one kind of binary update from the server. Each
 * binary frame is copied, wrapped in a BytesUpdate and handed to the UpdateDelegator along with
 * the receiver's concrete class, which picks the target store. When the socket closes, the
 * receiver asks UpdateWebsocketService to reconnect it. Subclasses only set the URL suffix that
 * the service appends to the address.
 */
package com.velvefen.toccata.client.update.receiver.abs;

import com.velvefen.toccata.client.update.delegator.UpdateDelegator;
import com.velvefen.toccata.client.update.service.UpdateWebsocketService;
import com.velvefen.toccata.resources.update.conc.BytesUpdate;
import com.velvefen.toccata.resources.util.date.DateTimeUtils;

import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public abstract class WebSocketClientUpdateReceiver<T extends Serializable> implements WebSocketListener {
    private static final Logger log = LoggerFactory.getLogger(WebSocketClientUpdateReceiver.class);

    /**
     * Empty by default; each subclass constructor sets it to its endpoint path segment.
     */
    protected String websocketUpdateURLSufix = "";

    @Autowired
    private ApplicationContext applicationContext;
    @Autowired
    private UpdateDelegator updateDelegator;

    @Override
    public void onWebSocketBinary(byte[] payload, int offset, int len) {
        // Copies exactly len bytes starting at offset: offset 4 and len 10 gives bytes 4 through
        // 13, so the update never sees data outside the frame.
        handleBinaryMessage(Arrays.copyOfRange(payload, offset, offset + len));
    }

    @Override
    public void onWebSocketText(String message) {}

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        handleWebSocketClosed(statusCode, reason);
    }

    @Override
    public void onWebSocketConnect(Session session) {}

    @Override
    public void onWebSocketError(Throwable cause){}

    /**
     * Reconnects this <code>UpdateReceiver</code>.
     *
     * @see UpdateWebsocketService#reinitUpdateReceiver(WebSocketClientUpdateReceiver)
     * @see UpdateWebsocketService
     */
    public void handleWebSocketClosed(int statusCode, String reason) {
        try {
            // The service is looked up from the context at call time rather than injected as a
            // field.
            applicationContext.getBean(UpdateWebsocketService.class).reinitUpdateReceiver(this);
        } catch (URISyntaxException | IOException ex) {
            log.error("Failed to reconnect WebsocketClientUpdateReceiver of type " +
                    getClass().getSimpleName() + " at " + DateTimeUtils.getCurrentDateTimeAsString("HH:mm:ss MM/dd/yyyy"), ex);
        }
    }

    protected void handleBinaryMessage(byte[] bytes) {
        System.out.println("WebSocketClient.");
        try {
            // getClass() returns the runtime subclass, which is what the delegator compares
            // against; any exception, including a failed cast, is printed and not rethrown.
            updateDelegator.delegateToHandler(new BytesUpdate(bytes), getClass());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getWebsocketUpdateURLSufix() {
        return websocketUpdateURLSufix;
    }
}
