/*
 * Backs a one-button notification dialog. initialize does nothing, so no text or action appears
 * until setup is called after FXML loading. setup sets the message, and each OK click then runs
 * the given action.
 */
package com.velvefen.toccata.client.display.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.springframework.stereotype.Component;

@Component
public class NotificationDialogController implements Initializable {

	@FXML
	public Label messageLabel;
	@FXML
	public Button okButton;

	@Override
	public void initialize(URL location, ResourceBundle resources) {}

	/**
	 * Repeated calls replace the OK handler, so only the latest action runs.
	 */
	public void setup(String message, Runnable okButtonAction) {
		this.messageLabel.setText(message);
		this.okButton.setOnAction(event -> okButtonAction.run());
	}

}
