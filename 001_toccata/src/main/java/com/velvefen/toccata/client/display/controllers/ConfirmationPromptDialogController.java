/*
 * Runs a yes/no confirmation dialog. call shows a message and wires both buttons to one callback,
 * which gets true for yes and false for no. Button captions come from Localization, with English
 * fallbacks when the lookup throws.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ConfirmationPromptDialogController implements Initializable, Polyglot {

	private static final Logger log = LoggerFactory.getLogger(ConfirmationPromptDialogController.class);

	@FXML
	private Label messageLabel;
	@FXML
	private Button yesButton;
	@FXML
	private Button noButton;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// FXML fields are injected before initialize runs, so the buttons can be captioned here.
		changeLanguage();
	}

	/**
	 * Each call replaces both handlers, so only the latest callback receives answers. A handler is
	 * not removed after firing, so later clicks call the same callback again.
	 */
	public void call(final String labelMessage, final Consumer<Boolean> callback) {
		this.changeLanguage();

		messageLabel.setText(labelMessage);
		yesButton.setOnAction(event -> callback.accept(true));
		noButton.setOnAction(event -> callback.accept(false));
	}

	public void changeLanguage() {
		try {
			yesButton.setText(Localization.getMessage("confirmation.dialog.button.yes"));
			noButton.setText(Localization.getMessage("confirmation.dialog.button.no"));
		} catch (Exception ex) {
			// set default if can not find translation
			yesButton.setText("Yes");
			noButton.setText("No");
		}
	}

}
