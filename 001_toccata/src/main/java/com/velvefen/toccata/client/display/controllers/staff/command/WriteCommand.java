/*
 * Writes a batch of whitelists to the server, following the same flow as deletion. execute shows
 * the report dialog, disables the staff buttons and runs updateWhiteListMultiple on a new thread.
 * The string result goes to executionSuccessful and any exception goes to executionFailed. Success
 * refreshes the access lists and records the report, then re-enables the buttons and triggers an
 * async update on the FX thread.
 */
package com.velvefen.toccata.client.display.controllers.staff.command;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.controllers.staff.validate.WriteValidator;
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
public class WriteCommand extends StaffAccessCommand {

  @Autowired private ControllerManager controllerManager;
  @Autowired private Dialogs dialogs;
  @Autowired private WriteValidator writeValidator;

    @Override
    public void executionSuccessful(HttpResponse response) {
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
        // All three steps run directly on the calling thread, and nothing here is queued with
        // runLater.
        controllerManager.getFeedbackReportDialogController().failed();
        controllerManager.getStaffClientController().disableButtons(false);
        AsyncServerCommunicator.triggerUpdate(controllerManager.getStaffClientController().getControllerClass());
    }

  @Override
  public boolean isValidToExecute(Room room) throws Exception {
    // Every room passes, so no room-specific check happens before writing.
    return true;
  }

  @Override
  public void execute(List<WhiteList> whiteLists) {
    // An empty list returns at once: nothing is shown, sent or disabled.
    if (!whiteLists.isEmpty()) {
      this.dialogs.showRoomInteractionReportDialog();
      this.controllerManager.getStaffClientController().disableButtons(true);
      // Buttons are disabled before the thread starts and are re-enabled by whichever outcome
      // method runs.
      new Thread(
              () -> {
                try {
                  String response =
                          ServerCommunicator
                                  .updateWhiteListMultiple(whiteLists);
                  executionSuccessful(response);
                } catch (Exception ex) {
                  executionFailed();
                }
              })
              .start();
    }
  }
}
