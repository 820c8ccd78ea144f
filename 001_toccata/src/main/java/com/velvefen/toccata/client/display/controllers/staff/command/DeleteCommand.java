/*
 * Sends a batch of whitelist deletions to the server and reports the outcome to the staff screen.
 * execute opens the interaction report dialog, disables the staff buttons and runs the blocking
 * server call on a new thread. The string result goes to executionSuccessful, and any exception
 * goes to executionFailed. Both outcome paths end by re-enabling the buttons and triggering an
 * async update for the staff controller class on the JavaFX thread. isValidToExecute delegates to
 * the injected DeleteValidator.
 */
package com.velvefen.toccata.client.display.controllers.staff.command;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.controllers.staff.validate.DeleteValidator;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.model.WhiteList;
import com.velvefen.toccata.resources.model.room.Room;

import java.util.List;

import javafx.application.Platform;

import org.apache.http.HttpResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeleteCommand extends StaffAccessCommand {

    @Autowired
    private ControllerManager controllerManager;
    @Autowired
    private Dialogs dialogs;
    @Autowired
    private DeleteValidator deleteValidator;

    @Override
    public void executionSuccessful(HttpResponse response) {
        // Refreshing the lists and recording the report run on the calling thread, which is the
        // worker thread when called from execute; only the button and update steps are queued on
        // the FX thread.
        controllerManager.getStaffClientController().updateStaffAccessLists();
        controllerManager.getFeedbackReportDialogController().report(response);
        Platform.runLater(() -> {
            controllerManager.getStaffClientController().disableButtons(false);
            AsyncServerCommunicator.triggerUpdate(controllerManager.getStaffClientController().getControllerClass());
        });
    }

    @Override
    public void executionSuccessful(String response) {
        controllerManager.getStaffClientController().updateStaffAccessLists();
        controllerManager.getFeedbackReportDialogController().report(response);
        Platform.runLater(() -> {
            controllerManager.getStaffClientController().disableButtons(false);
            AsyncServerCommunicator.triggerUpdate(controllerManager.getStaffClientController().getControllerClass());
        });
    }

    @Override
    public void executionFailed() {
        controllerManager.getFeedbackReportDialogController().failed();
        Platform.runLater(
                () -> {
                    // The message is shown inside the first queued runnable, and the nested
                    // runLater queues re-enabling and the update behind it, so they run only after
                    // that runnable finishes.
                    dialogs.showFeedbackMessage("global.message.failed");
                    Platform.runLater(() -> {
                        controllerManager.getStaffClientController().disableButtons(false);
                        AsyncServerCommunicator.triggerUpdate(controllerManager.getStaffClientController().getControllerClass());
                    });
                });
    }

    @Override
    public boolean isValidToExecute(Room room) {
        return deleteValidator.validate(room);
    }

    @Override
    public void execute(List<WhiteList> whiteLists) {
        // An empty list returns at once: no dialog is shown, nothing is sent and the buttons stay
        // enabled.
        if (!whiteLists.isEmpty()) {
            this.dialogs.showRoomInteractionReportDialog();
            this.controllerManager.getStaffClientController().disableButtons(true);
            // Buttons are disabled before the thread starts, so they cannot be pressed until an
            // outcome method re-enables them.
            new Thread(
                    () -> {
                        try {
                            String response =
                                    ServerCommunicator
                                            .updateWhiteListDelete(whiteLists);
                            executionSuccessful(response);
                        } catch (Exception ex) {
                            executionFailed();
                        }
                    })
                    .start();
        }
    }
}
