/*
 * Checks for the temporary key screen: the form check before an add or update, the expiry guard
 * before a delete, and the consistency check for an edit. The controller's controls are read
 * through the reference stored by init, so init must run before any other call. Most failures show
 * a feedback dialog through Dialogs.
 */
package com.velvefen.toccata.client.display.controllers.temp;

import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.date.Dates;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.TemporaryKey;

import java.time.LocalDate;

import javafx.collections.ObservableList;
import javafx.scene.control.TableView;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class TempValidator {

	@Autowired private Dialogs dialogs;

	private TempKeyClientController tempController;

	/**
	 * Margin in minutes: a key for today with this many minutes left or fewer is treated as
	 * expiring.
	 */
	private final int MINUTES_UNTIL_EXPIRATION = 1;



	boolean checkMinutesLeftWithFeedback(TemporaryKey temporaryKey) {

		final boolean okToInteract = checkMinutesLeft( temporaryKey );
		if ( !okToInteract ) {
			dialogs.showFeedbackMessage("global.message.key.expires");
		}
		return okToInteract;
	}

	/**
	 * Only keys dated today can fail. For example, a key for today with 1 minute left, or with a
	 * time already past, gives a result of 1 or less and is refused; a key for tomorrow passes
	 * whatever its time. A null key is refused.
	 */
	private boolean checkMinutesLeft(TemporaryKey temporaryKey) {
		if (temporaryKey != null) {

			final long minutesLeftUntil = Dates.getMinutesLeftUntil( Dates.timeFromString( temporaryKey.getTime() ) );
			final boolean expiresSoon = minutesLeftUntil <= MINUTES_UNTIL_EXPIRATION;
			final boolean isToday = Dates.isToday( Dates.dateFromString( temporaryKey.getDate() ));
			return !(isToday && expiresSoon);
		}
		return false;
	}



	/** validate input fields **/

	private boolean validateDateInput() {
		// Returns true whenever the date picker holds a value.
		final LocalDate value = tempController.getDatePicker().getValue();
		return value != null && ( !value.toString().isEmpty()
				|| !tempController.getTimePicker().getValue().toString().isEmpty() );
	}

	private boolean notPast() {
		return Dates.notPast( tempController.getDatePicker().getValue(), tempController.getTimePicker().getValue() );
	}



	boolean validateTempEditorWithFeedback() {

		// All three checks run before any message, so a missing room and a bad date can both be
		// reported at once; the past-date and invalid-date failures share one message.
		final boolean roomExists = tempController.getRoomList().getSelectionModel().getSelectedItem() != null;
		final boolean notPast = notPast();
		final boolean dateValid = validateDateInput();

		if ( !roomExists ) { dialogs.showFeedbackMessage("global.message.no.key.selected"); }
		if ( !notPast || !dateValid ) { dialogs.showFeedbackMessage("global.message.date.invalid"); }

		return (roomExists && notPast && dateValid);
	}



	/**
	 * Returns localized error text, or an empty string when the edit may go ahead. Checks in
	 * order: something is selected, the edited key is still in the table, it equals the selected
	 * key, and it is not about to expire. The expiry case also shows its own dialog.
	 */
	String validateKeyEdit(TemporaryKey temporaryKey, TemporaryKey selectedKey, TableView<TemporaryKey> tableView) {

		if ( selectedKey == null ) { return Localization.getMessage("global.message.no.key.selected"); }

		if ( !temporaryKeyExistsInTable( temporaryKey, tableView ) ) {
			return Localization.getMessage("global.message.no.key.selected");
		}

		if ( !temporaryKey.equals( selectedKey ) ) {
			return Localization.getMessage("global.message.no.key.selected");
		}

		if ( !checkMinutesLeftWithFeedback( selectedKey ) ) {
			return Localization.getMessage("global.message.key.expires");
		}

		return "";
	}


	private boolean temporaryKeyExistsInTable( TemporaryKey temporaryKey, TableView<TemporaryKey> tableView ) {
		final ObservableList<TemporaryKey> keys = tableView.getItems();
		// Membership uses TemporaryKey.equals, the same test the edit check applies against the
		// selection.
		return keys.contains( temporaryKey );
	}


	public void init(TempKeyClientController tempKeyClientController) {
		tempController = tempKeyClientController;
	}
}
