/*
 * Drives a reusable text prompt dialog: call stores the label key, can prefill the text area, and
 * rebinds OK to the current caller. When OK is pressed, the entered text and the caller's context
 * object go to PromptCaller.promptFinished, then the dialog is hidden and the text area emptied.
 * Because the same controller instance serves every prompt, only the caller from the latest call
 * receives the result. Label updates run directly, not through Platform.runLater, so they have to
 * be made on the JavaFX thread.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.display.controllers.abs.PromptCaller;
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
public class PromptDialogController implements Initializable, Polyglot {
	private static final Logger log = LoggerFactory.getLogger(PromptDialogController.class);
	private String labelMessage = "";

	@FXML private Label messageLabel;
	@FXML private Button okButton;
	@FXML private TextArea valueTextArea;
	
	@Autowired private Dialogs dialogs;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		this.valueTextArea.setWrapText(true);

		this.changeLanguage();
	}

	/**
	 * The caller receives the text before it is cleared, and the clearing means the next prompt
	 * opened with the short call overload starts empty.
	 */
	private void okButtonClicked(PromptCaller caller, Object object) {
		caller.promptFinished(this.valueTextArea.getText(), object);
		this.dialogs.hidePromptDialog();
		this.valueTextArea.setText("");
	}
	
	/**
	 * Setting the handler again on each call replaces the previous one, so an earlier caller is no
	 * longer notified.
	 */
	public void call(PromptCaller caller, String labelMessage, Object object) {
		this.labelMessage = labelMessage;
		this.changeLanguage();
		this.okButton.setOnAction((event) -> this.okButtonClicked(caller, object));
	}
	
	/**
	 * Same as the short overload, but it prefills the text area, which replaces whatever the
	 * previous prompt left there.
	 */
	public void call(PromptCaller caller, String labelMessage, String valueText, Object object) {
		this.labelMessage = labelMessage;
		this.valueTextArea.setText(valueText);
		this.changeLanguage();
		this.okButton.setOnAction((event) -> this.okButtonClicked(caller, object));
	}	

	/**
	 * A missing or failing localization key gives an empty label rather than the raw key, unlike
	 * the message dialog's fallback.
	 */
	@Override
	public void changeLanguage() {
		try {
			this.messageLabel.setText(Localization.getMessage(this.labelMessage));
		} catch (Exception ex) {
			this.messageLabel.setText("");
		}
	}

}
