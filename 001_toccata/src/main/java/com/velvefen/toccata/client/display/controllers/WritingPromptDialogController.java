/*
 * Controls a text-entry prompt dialog. call stores a localization key and wires OK to send the
 * typed text, plus an object passed through unchanged, to a WritingPromptCaller. After that the
 * dialog is hidden through Dialogs and the text area is cleared. The label is resolved from the
 * stored key in changeLanguage, so it follows language switches while open.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.display.controllers.abs.WritingPromptCaller;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WritingPromptDialogController implements Initializable, Polyglot {

	private static final Logger log = LoggerFactory.getLogger(WritingPromptDialogController.class);

	/**
	 * Holds a localization key, not display text; changeLanguage looks it up each time.
	 */
	private String labelMessage = "";

	@FXML
	private Label messageLabel;
	@FXML
	private Button okButton;
	@FXML
	private TextArea valueTextArea;

	@Autowired
	private Dialogs dialogs;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		valueTextArea.setWrapText(true);
		this.changeLanguage();
	}

	/**
	 * The caller receives the text before the dialog hides and the area is cleared, so the next
	 * prompt starts empty unless prefilled.
	 */
	private void okButtonClicked(final WritingPromptCaller caller, final Object object) {
		caller.promptFinished(valueTextArea.getText(), object);
		dialogs.hidePromptDialog();
		valueTextArea.setText("");
	}

	public void call(final WritingPromptCaller caller, final String labelMessage, final Object object) {
		this.labelMessage = labelMessage;
		this.changeLanguage();

		// The three-argument form leaves the text area as it is, which is empty after a previous
		// OK.
		okButton.setOnAction(event -> okButtonClicked(caller, object));
	}

	public void call(final WritingPromptCaller caller, final String labelMessage, final String valueText, final Object object) {
		this.labelMessage = labelMessage;

		// Prefills the area, for example with a current value the user can edit.
		valueTextArea.setText(valueText);

		this.changeLanguage();
		okButton.setOnAction(event -> okButtonClicked(caller, object));
	}

	public void changeLanguage() {
		try {
			this.messageLabel.setText(Localization.getMessage(this.labelMessage));
		} catch (Exception ex) {
			// A key with no translation leaves the label blank rather than showing the raw key.
			this.messageLabel.setText("");
		}
	}
}
