/*
 * Drives a logged-in client through a server outage and its return. The PMS is switched on in the
 * server's general settings and the icon's style must follow. With the server down, the client
 * must log out and show the no-response message with login disabled and the icon in its off style.
 * Once the server is back, the message clears and login and the on style return. The finally block
 * brings the server up and switches the PMS off even when a wait fails, so later tests meet a live
 * server.
 */
package com.velvefen.toccata.client.communication.update;

import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.serverUp;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.client.display.controllers.login.LoginController;
import com.velvefen.toccata.client.display.controllers.login.LoginTest;
import com.velvefen.toccata.resources.localization.Localization;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import stub.server.Store;

/**
 * The status follows the server every second: when it goes away the user is back on the login
 * screen (server and PMS shown as lost), and when it comes back one can log in again.
 */
class ServerLostTest {

    /**
     * Style fragments of the network icon for PMS on and off; the checks only test whether the
     * icon's style string contains them.
     */
    private static final String PMS_ON = "#71f93b";
    private static final String PMS_OFF = "#ff3232";

    @Test
    void serverLostLogsOutAndServerBackAllowsLogin() throws Exception {
        LoginTest.loginAs("admin", "admin");
        Store store = serverBean(Store.class);
        Pane pmsIcon = lookup("#networkIcon");
        try {
            store.generalSettings.put("activated", true);
            waitFor(() -> pmsIcon.getStyle().contains(PMS_ON));

            serverUp(false);
            waitFor(() -> !LoginController.LOGGED_IN && LoginTest.shown("#loginButton"));
            Label message = lookup("#loginMessageLabel");
            Button login = lookup("#loginButton");
            waitFor(() -> Localization.getMessage("login.message.no.response").equals(message.getText()) && login.isDisabled());
            assertTrue(pmsIcon.getStyle().contains(PMS_OFF));

            serverUp(true);
            waitFor(() -> !login.isDisabled() && message.getText().isEmpty());
            LoginTest.loginAs("admin", "admin");
            waitFor(() -> pmsIcon.getStyle().contains(PMS_ON));
        } finally {
            serverUp(true);
            store.generalSettings.put("activated", false);
        }
    }

    @AfterAll
    static void leave() throws Exception {
        LoginTest.logOut();
    }
}
