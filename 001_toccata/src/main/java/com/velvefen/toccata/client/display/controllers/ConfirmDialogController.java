/*
 * Drives a yes/no confirmation dialog whose only action is a delete on the staff screen. Yes calls
 * the staff controller's deleteButtonClicked through ControllerManager and then hides the dialog,
 * while no only hides it. Texts come from Localization and are set on the JavaFX thread.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfirmDialogController implements Initializable, Polyglot {

  @FXML private Button yesButton;
  @FXML private Button noButton;
  @FXML private Label messageLabel;

  @Autowired private Dialogs dialogs;

  @Autowired private ControllerManager controllerManager;

  @Override
  public void initialize(URL location, ResourceBundle resources) {
    yesButton.setOnAction(event -> yesButtonClicked());
    noButton.setOnAction(event -> noButtonClicked());
    changeLanguage();
  }

  private void yesButtonClicked() {
    // Nothing is passed to deleteButtonClicked, so it acts on the staff controller's own state;
    // the delete runs before the dialog is hidden.
    controllerManager.getStaffClientController().deleteButtonClicked();
    dialogs.hideConfirmDialog();
  }

  private void noButtonClicked() {
    dialogs.hideConfirmDialog();
  }

  @Override
  public void changeLanguage() {
    Platform.runLater(
        () -> {
          messageLabel.setText(Localization.getMessage("global.message.please.confirm"));
          yesButton.setText(Localization.getMessage("reservations.table.column.boolean.yes"));
          noButton.setText(Localization.getMessage("reservations.table.column.boolean.no"));
        });
  }
}
