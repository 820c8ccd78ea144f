/*
 * Drives edit mode for temporary keys through the controller passed to init, which must run before
 * any other method. editTempKeyFlip toggles edit mode; when it turns on, it copies the selected
 * key into the room list, date, time and description fields and remembers that key.
 * updateEditedTemporaryKey validates the remembered key against the current selection, writes the
 * field values into the selected key and sends it to the server asynchronously. editMode and
 * clearDateFields queue their UI changes on the FX thread.
 */
package com.velvefen.toccata.client.display.controllers.temp;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.date.Dates;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.util.http.HTTPUtils;

import java.time.LocalDate;

import javafx.application.Platform;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class TempEditor {

  @Autowired private TempValidator tempValidator;
  @Autowired private Dialogs dialogs;

  private TempKeyClientController tempController;
  private TemporaryKey editedTemporaryKey;

  public void init(TempKeyClientController tempKeyClientController) {
    this.tempController = tempKeyClientController;
  }

  /**
   * A null key is ignored and no request is sent.
   */
  private void updateEditedTempKey(TemporaryKey temporaryKey) {
    if (temporaryKey != null) {
      AsyncServerCommunicator.editTempKey(
          temporaryKey,
          new FutureCallback<HttpResponse>() {

            @Override
            public void completed(HttpResponse httpResponse) {
              String feedbackMessage = HTTPUtils.getStringResponse(httpResponse);
              dialogs.showFeedbackMessage(feedbackMessage);
              // On success edit mode flips back off, which also resets the date fields; on failure
              // or cancellation the fields reset and edit mode stays on.
              editTempKeyFlip();
            }

            @Override
            public void failed(Exception e) {
              dialogs.showFeedbackMessage("global.message.failed");
              // the keys as the server has them replace the unsaved values in the table
              tempController.update();
              clearDateFields();
            }

            @Override
            public void cancelled() {
              clearDateFields();
            }
          });
    }
  }

  /**
   * The selected key is changed in place and returned, so its table row holds the new values
   * before the server answers.
   */
  private TemporaryKey getEditedTemporaryKey(TemporaryKey editedTemp) {
    String date = Dates.formatDate(tempController.getDatePicker().getValue());
    String time = tempController.getTimePicker().getValue().toString();
    String description = tempController.getDescriptionTextField().getText();
    editedTemp.setDate(date);
    editedTemp.setTime(time);
    editedTemp.setDescription(description);

    return editedTemp;
  }

  void updateEditedTemporaryKey() {
    TemporaryKey editedTemp = tempController.getSelectedTemporaryKey();
    // Validation passes only when the validator returns an empty collection; the key captured when
    // edit mode started is compared with the current selection.
    boolean validated =
        tempValidator
            .validateKeyEdit(editedTemporaryKey, editedTemp, tempController.getTemporaryKeysTable())
            .isEmpty();
    if (validated) {
      TemporaryKey updatedTemporaryKey = getEditedTemporaryKey(editedTemp);
      updateEditedTempKey(updatedTemporaryKey);
    } else {
      // An invalid edit leaves edit mode and resets the fields without sending anything.
      clearEdit();
    }
  }

  /**
   * Forces edit mode off instead of toggling it, so calling this when edit mode is already off
   * leaves it off.
   */
  void clearEdit() {
    tempController.setEditActive(false);
    editMode();
    clearDateFields();
  }

  void editTempKeyFlip() {
    // Toggles the flag: off to on fills the fields from the selection, while on to off (the cancel
    // button) resets them.
    tempController.setEditActive(!tempController.isEditActive());
    editMode();
    if (tempController.isEditActive()) {
      TemporaryKey editedKey = tempController.getSelectedTemporaryKey();
      if (editedKey != null) {
        tempController
            .getRoomList()
            .getSelectionModel()
            .select(editedKey.getRoom());
        tempController.getDatePicker().setValue(Dates.dateFromString(editedKey.getDate()));
        tempController.getTimePicker().setValue(Dates.timeFromString(editedKey.getTime()));
        tempController.getDescriptionTextField().setText(editedKey.getDescription());
        editedTemporaryKey = editedKey;
      } else {
        // With no selection, edit mode is switched back off and a message is shown.
        clearEdit();
        dialogs.showFeedbackMessage("global.message.no.key.selected");
      }
    }
    // Runs when the flip turned edit mode off, and also after clearEdit in the no-selection
    // branch.
    if (!tempController.isEditActive()) {
      clearDateFields();
    }
  }

  private void editMode() {
    Platform.runLater(
        () -> {
          // The flag is read when the runnable executes on the FX thread rather than when it is
          // queued, so the latest value is used.
          boolean editActive = tempController.isEditActive();
          // While editing, the controls that could change the selection or start another write are
          // disabled.
          tempController.getWriteCardButtons().forEach(btn -> btn.setDisable(editActive));
          tempController.getDeleteButton().setDisable(editActive);
          tempController.getTemporaryKeysTable().setDisable(editActive);
          tempController.getRoomList().setDisable(editActive);
          tempController.getEditButton().setText(editActive
                  ? Localization.getMessage("global.button.cancel")
                  : Localization.getMessage("global.button.edit")
          );
          tempController
                  .getAddTempKey()
                  .setText(editActive
                          ? Localization.getMessage("settings.button.save")
                          : Localization.getMessage("tempkey.button.add")
                  );
            });
  }

  void clearDateFields() {
    Platform.runLater(
            () -> {
              // Reset values are today's date, the controller's default time and an empty
              // description.
              tempController.getDatePicker().setValue(LocalDate.now());
                    tempController.getTimePicker().setValue(tempController.getDefaultTime());
                    tempController.getDescriptionTextField().clear();
            });
  }
}
