/*
 * Manages the client WebSocket connections for both update receivers. reinit must run first: it
 * stores the authentication token, starts a Jetty WebSocket client, then connects every receiver.
 * Each connection attempt runs on its own thread and sends the token as a request header.
 * Receivers call back into reinitUpdateReceiver when their socket closes, and disconnect stops the
 * shared client.
 */
package com.velvefen.toccata.client.update.service;

import com.velvefen.toccata.client.communication.http.URLResolver;
import com.velvefen.toccata.client.update.receiver.abs.WebSocketClientUpdateReceiver;
import com.velvefen.toccata.client.update.receiver.conc.ParametersUpdateReceiver;
import com.velvefen.toccata.client.update.receiver.conc.RoomsUpdateReceiver;
import com.velvefen.toccata.resources.util.date.DateTimeUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.annotation.PostConstruct;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpdateWebsocketService {
    private static final Logger log = LoggerFactory.getLogger(UpdateWebsocketService.class);

    @Autowired
    private ParametersUpdateReceiver parametersUpdateReceiver;
    @Autowired
    private RoomsUpdateReceiver roomsUpdateReceiver;

    private List<WebSocketClientUpdateReceiver> updateReceivers;
    private WebSocketClient client;
    private String token;

    @PostConstruct
    private void initUpdateReceivers() {
        // Runs after field injection, so both receivers are set; this fixed-size list decides
        // which receivers reinit connects.
        updateReceivers = Arrays.asList(parametersUpdateReceiver, roomsUpdateReceiver);
    }

    /**
     * Reinitializes the WebSocket <code>client</code> and the <code>updateReceivers</code>
     * @param token The token used for authenticating the server requests
     */
    public void reinit(String token) {
        // Stored before connecting because every later reconnect, including those triggered by a
        // closed socket, reads this field for its header.
        this.token = token;

        try {
            // If starting either client or connecting the receivers throws, the error is logged
            // and not rethrown.
            HttpClient httpClient = new HttpClient(new SslContextFactory(false));
            httpClient.start();
            client = new WebSocketClient(httpClient);
            client.start();

            reinitUpdateReceivers();
        } catch (Exception ex) {
            log.error("Failed to reinitialize updateReceivers at " + DateTimeUtils.getCurrentDateTimeAsString("HH:mm:ss MM/dd/yyyy"), ex);
        }
    }

    private void reinitUpdateReceivers() throws URISyntaxException, IOException {
        for (WebSocketClientUpdateReceiver<?> updateReceiver : updateReceivers) {
            reinitUpdateReceiver(updateReceiver);
        }
    }

    /**
     * Reconnects the specified <code>updateReceiver</code> from the <code>update receivers</code> list.
     *
     * @param updateReceiver The updateReceiver to reconnect
     */
    public void reinitUpdateReceiver(WebSocketClientUpdateReceiver updateReceiver) throws URISyntaxException, IOException {
        // Requires reinit to have run, since the token and client fields are read here and inside
        // the thread; connect runs off the caller's thread, so this method returns before the
        // connection is made.
        ClientUpgradeRequest request = new ClientUpgradeRequest();
        request.setHeader("token", token);

        new Thread(() -> {
            try {
                client.connect(updateReceiver, new URI(formatURL(updateReceiver)), request);
                try {
                    new Scanner(System.in).nextLine();
                } catch (Exception e) {}
            } catch (URISyntaxException|IOException|IllegalStateException e) {}
        }).start();
    }

    public void disconnect() {
        try {
            client.stop();
        } catch (Exception ex) {
            // Failures while stopping reach the caller as an unchecked exception.
            throw new RuntimeException("Failed to close Update WebSocket sessions", ex);
        }
    }

    private static String formatURL(WebSocketClientUpdateReceiver updateReceiver) {
        return "wss://" + URLResolver.getServerHost() + ":9000/toccata/updates/" + updateReceiver.getWebsocketUpdateURLSufix();
    }
}
