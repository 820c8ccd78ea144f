/*
 * Polls the server on two Spring schedules, each starting after 300 ms and repeating every second.
 * checkServer stores reachability in the static SERVER_RESPONSE and refreshes the PMS icon. While
 * the server answers, it fetches updates asynchronously if logged in, or readies the login screen
 * if not. When the server does not answer, it shows a no-response message, marks the user-name
 * list invalid and logs out. updateNotifications refreshes notifications only when isOkToPull
 * holds and the rooms controller is initialised. Fetched updates are parsed from JSON and handed
 * to UpdateChecker.
 */
package com.velvefen.toccata.client.communication.update;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.controllers.login.LoginController;
import com.velvefen.toccata.client.display.notifications.NotificationManager;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.dispatcher.entity.EntityWrapper;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * This class will handle all communication with the server
 * For checking for updates.
 */
@Component
@EnableScheduling
public class BackgroundTasks {

    /**
     * Static and refreshed every second by checkServer; isOkToPull reads it together with the
     * login state.
     */
    public static boolean SERVER_RESPONSE = false;
    @Autowired
    private NotificationManager notificationManager;
    @Autowired
    private ControllerManager controllerManager;
    @Autowired
    private UpdateChecker updateChecker;

    @Scheduled(initialDelay = 300, fixedRate = 1000)
    public void checkServer() {
        // Assigned first, so isOkToPull, which both updateNotifications and UpdateChecker use,
        // sees the latest result.
        SERVER_RESPONSE = ServerCommunicator.serverOK();
        controllerManager.getMainController().setPmsIcon(ServerCommunicator.pmsOK());
        if (SERVER_RESPONSE) {
            if (LoginController.LOGGED_IN) {
                checkForUpdates();
            } else {
                prepareLogin();
            }
        } else {
            // prepareLogin later clears this exact localized text by comparing strings, so both
            // places must use the same message key.
            controllerManager.getLoginController().setLoginMessage(Localization.getMessage("login.message.no.response"));
            // Marking the list invalid makes prepareLogin reload user names once the server
            // answers again.
            controllerManager.getLoginController().setUserNameListValid(false);
            if (LoginController.LOGGED_IN) {
                controllerManager.getMainController().logout();
            }
        }
    }

    /**
     * Clears the login message only if it is still the no-response text, so other messages stay
     * shown. The user-name list is reloaded only while it is marked invalid.
     */
    private void prepareLogin() {
        if (controllerManager.getLoginController().getLoginMessage().equals(Localization.getMessage("login.message.no.response"))) {
            controllerManager.getLoginController().setLoginMessage("");
        }
        if (!controllerManager.getLoginController().isUserNameListValid()) {
            controllerManager.getLoginController().initUserNameList();
        }
    }

    @Scheduled(initialDelay = 300, fixedRate = 1000)
    public void updateNotifications() {
        if (isOkToPull() && controllerManager.getRoomsController().isInitialized()) {
            notificationManager.update();
        }
    }

    /**
     * Returns without waiting for the response; the callback handles the response when it arrives.
     */
    private void checkForUpdates() {
        AsyncServerCommunicator.getUpdates(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                // Gson returns null for an empty body, and performUpdate ignores a null wrapper.
                EntityWrapper entityWrapper = new Gson().fromJson(HTTPUtils.getStringResponse(result), EntityWrapper.class);
                updateChecker.performUpdate(entityWrapper);
            }

            // Failures and cancellations are dropped, and the next one-second tick requests
            // updates again while logged in.
            public void failed(final Exception ex) {
            }

            @Override
            public void cancelled() {
            }
        });
    }


    /**
     * Both conditions come from static flags, so the result reflects whichever task last wrote
     * them.
     */
    public boolean isOkToPull() {
        return SERVER_RESPONSE && LoginController.LOGGED_IN;
    }
}
