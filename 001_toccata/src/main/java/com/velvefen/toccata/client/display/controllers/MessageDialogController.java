/*
 * Drives a simple message dialog: a caller sets a localization key and an optional argument, the
 * label is rendered (re-rendered on every language change), and the OK button hides the dialog
 * through Dialogs. Whenever localization or formatting throws, the raw key is shown instead, so
 * the dialog never stays blank.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.display.dialogs.Dialogs;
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
public class MessageDialogController implements Initializable, Polyglot {
	@FXML private Label messageLabel;
	@FXML private Button okButton;
	
	@Autowired private Dialogs dialogs;
	
	private String messageResource = "";
	private String specific = null;

	/**
	 * Both values are replaced on every call, so a null argument clears any argument left over
	 * from an earlier message.
	 */
	public void setMessageResource(String messageResource, String specific) {
		this.messageResource = messageResource;
		this.specific = specific;
		
		this.changeLanguage();
	}
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		this.okButton.setOnAction((event) -> this.dialogs.hideMessageDialog());
	}

	/**
	 * Without an argument the localized text is shown, or the raw key if the lookup throws. With
	 * an argument, the localized template is formatted with it, and on failure key and argument
	 * are joined by a space, e.g. key "x" and argument "42" give "x 42".
	 */
	@Override
	public void changeLanguage() {
		Platform.runLater(() -> {
			if (this.specific == null) {
				try {
					this.messageLabel.setText(Localization.getMessage(this.messageResource));
				} catch (Exception e) {
					this.messageLabel.setText(this.messageResource);
				}
			}
			else {
				try {
					this.messageLabel.setText(String.format(Localization.getMessage(this.messageResource), this.specific));
				} catch (Exception e) {
					this.messageLabel.setText(this.messageResource + " " + this.specific);
				}
			}
		});
	}
}
