/*
 * Drives a JavaFX progress view for writing a card, with three steps: card on the holder,
 * communication and verification. Each step gets a status image and a localized label, set by the
 * overridden card-process callbacks. Every label whose text comes from a message key keeps that
 * key in its user data, so changeLanguage can re-translate them all later through the varargs
 * updateLabel. The step callbacks queue their changes with Platform.runLater, so they run on the
 * FX thread in call order. A warning set before reset is shown by that reset and then cleared.
 */
package com.velvefen.toccata.client.display.controllers.key.conc;

import com.velvefen.toccata.client.display.controllers.key.abs.CardTemplate;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

import org.springframework.stereotype.Component;

@Component
public class WriterController extends CardTemplate implements Initializable, Polyglot {

	@FXML
	private ImageView verifyImageView;

	@FXML
	private ImageView writeImageView;

	@FXML
	private ImageView cardOnHolderImageView;

	@FXML
	private ImageView cardOnHolderGreyView;

	@FXML
	private ImageView communicationGreyView;

	@FXML
	private ImageView verificationGreyView;
	
	@FXML
	private ImageView personImageView;
	
	@FXML
	private ImageView roomImageView;

	@FXML
	private Label lblWarning;

	@FXML
	private Label cardOnHolderLabel, communicationLabel, verificationLabel;

	@FXML
	private Label cardOnHolderLabelLabel, communicationOkLabel, verificationOkLabel;

	@FXML
	private Label topLeftLabel, topRightLabel, roomLabelLabel, roomLabel;

	/**
	 * Warning that the next reset shows. reset then nulls it, so a later reset without a new
	 * setWarningText clears the warning label.
	 */
	private String warningText = "";

	/**
	 * Selects which heading keys setTitle writes. Each overload handles only some values and falls
	 * back to blank keys for the rest.
	 */
	public enum Title {
		CARD_FOR_RESERVATION, CARD_FOR_VISITOR, CARD_FOR_SAFF, INVALIDATE_CARD
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Sets the grey step icons and the person icon on the FX thread. The three status images
		// stay unset until reset or a step callback fills them.
		Platform.runLater(() -> {
			cardOnHolderGreyView.setImage(Images.getSivoKartica());
			communicationGreyView.setImage(Images.getKomunikacija());
			verificationGreyView.setImage(Images.getVerifikacija());
			personImageView.setImage(Images.getFirstNameGrayIcon());
		});
		changeLanguage();
	}

	@Override
	public void changeLanguage() {
		// Fixed step captions are looked up directly. The other labels are re-translated from the
		// keys in their user data, so a language switch keeps the current status, warning and
		// title.
		Platform.runLater(() -> {
			cardOnHolderLabelLabel.setText(Localization.getMessage("card.read.label.card.on.holder"));
			communicationOkLabel.setText(Localization.getMessage("card.read.label.communication"));
			verificationOkLabel.setText(Localization.getMessage("card.read.label.verification"));

			updateLabel(lblWarning, topLeftLabel, topRightLabel, cardOnHolderLabel, communicationLabel,
					verificationLabel);
		});
	}

	/**
	 * Stores the heading keys in the two top labels' user data before translating them, so
	 * changeLanguage can redo them later. INVALIDATE_CARD leaves the right heading blank. Unlike
	 * the step callbacks, this sets the labels directly without runLater.
	 */
	public void setTitle(Title title) {
		switch (title) {
			case CARD_FOR_VISITOR:
				topLeftLabel.setUserData("card.label.write.writing.for.temporary");
				topRightLabel.setUserData("card.label.write.writing.for.visitor");
				break;
			case INVALIDATE_CARD:
				topLeftLabel.setUserData("card.label.write.writing.for.invalidate");
				topRightLabel.setUserData("");
				break;
			default:
				topLeftLabel.setUserData("");
				topRightLabel.setUserData("");
				break;
		}
		updateLabel(topLeftLabel, topRightLabel);
	}

	/**
	 * Chooses the left heading key by title and gives the right heading the raw name. updateLabel
	 * first tries the name as a message key and shows the name as it is only if that lookup
	 * throws.
	 */
	public void setTitle(Title title, String name) {
		switch (title) {
			case CARD_FOR_SAFF:
				topLeftLabel.setUserData("card.label.write.writing.for.staff");
				break;
			case CARD_FOR_RESERVATION:
				topLeftLabel.setUserData("card.label.write.writing.for.reservation");
				break;
			default:
				topLeftLabel.setUserData("");
				break;
		}
		topRightLabel.setUserData(name);
		updateLabel(topLeftLabel, topRightLabel);
	}

	public void setWarningText(String warningText) {
		this.warningText = warningText;
	}

	@Override
	public void disableDuringProcess() {

	}

	@Override
	public void enableAfterProcess() {

	}

	@Override
	public long preProcess() {
		return 0;
	}

	@Override
	public void reset() {
		// Puts every step back to the loading image and its reset message. warningText is read
		// when the queued task runs, not when reset is called, and it is nulled right after so it
		// shows only once.
		Platform.runLater(() -> {
			verifyImageView.setImage(Images.getLoadingImage());
			writeImageView.setImage(Images.getLoadingImage());
			cardOnHolderImageView.setImage(Images.getLoadingImage());
			updateLabel(lblWarning, warningText);
			warningText = null;
			updateLabel(cardOnHolderLabel, "pms.card.reset");
			updateLabel(communicationLabel, "pms.card.reset");
			updateLabel(verificationLabel, "pms.card.reset");
		});
	}

	@Override
	public void cardMissingFailure() {
		Platform.runLater(() -> {
			cardOnHolderImageView.setImage(Images.getCardOut());
			updateLabel(cardOnHolderLabel, "pms.card.on.holder.missing");
		});

	}

	@Override
	public void cardPresent() {
		Platform.runLater(() -> {
			cardOnHolderImageView.setImage(Images.getCardIn());
			updateLabel(cardOnHolderLabel, "pms.card.on.holder.present");
		});
	}

	@Override
	public void communicationSuccess() {
		Platform.runLater(() -> {
			writeImageView.setImage(Images.getCardOK());
			updateLabel(communicationLabel, "pms.card.communication.ok");
		});
	}

	@Override
	public void verificationSucess() {
		Platform.runLater(() -> {
			verifyImageView.setImage(Images.getCardOK());
			updateLabel(verificationLabel, "pms.card.verification.ok");
		});
	}

	@Override
	public void communicationFailure() {
		Platform.runLater(() -> {
			writeImageView.setImage(Images.getCardNotOK());
			updateLabel(communicationLabel, "pms.card.communication.notok");
		});
	}

	@Override
	public void verificationFailure() {
		Platform.runLater(() -> {
			verifyImageView.setImage(Images.getCardNotOK());
			updateLabel(verificationLabel, "pms.card.verificatio.notok");
		});
	}

	/**
	 * Translates the message and keeps the key as user data so a later language change can
	 * translate it again. A null message clears the text and leaves null user data.
	 */
	private void updateLabel(Label label, String message) {
		if (message != null) {
			label.setText(Localization.getMessage(message));
		} else {
			label.setText(null);
		}
		label.setUserData(message);
	}

	/**
	 * Re-translates each label from the key in its user data. If the lookup throws, the user-data
	 * string is shown unchanged, which is how a raw name from setTitle stays visible. The text is
	 * set in finally so every label is updated even when a lookup fails.
	 */
	private void updateLabel(Label... labels) {
		for (Label label : labels) {
			String text = null;
			try {
				text = Localization.getMessage((String) label.getUserData());
			} catch (Exception e) {
				text = (String) label.getUserData();
			} finally {
				label.setText(text);
			}
		}
	}
}
