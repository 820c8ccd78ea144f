/*
 * Polls the server for the current state of one room and pushes each parsed result into the room
 * dialog's controller. startUpdate stores the room, shows the room info dialog if it is hidden,
 * and starts a background timer. Each timer tick calls updateRoom, which requests the room by its
 * number; a parsed, non-null response is handed to the dialog controller. stop cancels the timer.
 */
package com.velvefen.toccata.client.communication.update;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.utils.http.HTTPUtils;
import com.velvefen.toccata.resources.model.room.Room;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoomDialogUpdater {
    @Autowired private Dialogs dialogs;
    @Autowired private ControllerManager controllerManager;

    private Room room;
    private Timer timer;

    /**
     * Both values are milliseconds for scheduleAtFixedRate: the first poll runs 15 ms after start,
     * then one runs every 1000 ms.
     */
    private final int DELAY = 15;
    private final int FIXED_RATE = 1000;

    public void startUpdate(Room roomToUpdate) {
        room = roomToUpdate;

        if (!dialogs.getRoomInfoDialog().isVisible()) {
            dialogs.showRoomInfoDialog(room);
        }

        // A daemon timer thread does not keep the JVM running once other threads end.
        timer = new Timer("Room info updater", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateRoom();
            }
        }, DELAY, FIXED_RATE);
    }

    public void stop() {
        if (timer != null) {
            try { timer.cancel(); } catch (Exception ex) {}
        }
    }

    private void updateRoom() {
        // The room field is read on every tick, so polling follows the room passed to the latest
        // startUpdate.
        AsyncServerCommunicator.getRoomByNumber(room.getRoomNumber(), new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                Room serverRoom = new Gson().fromJson(HTTPUtils.getStringResponse(result), Room.class);
                // A null parse result leaves the dialog unchanged.
                if (serverRoom != null) {
                    controllerManager.getRoomDialogController().update(serverRoom);
                }
            }

            // Errors and cancellations are dropped; the next tick simply sends another request.
            @Override public void failed(Exception ex) {}

            @Override public void cancelled() {}
        });
    }
}
