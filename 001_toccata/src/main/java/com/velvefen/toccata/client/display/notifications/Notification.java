package com.velvefen.toccata.client.display.notifications;

import com.velvefen.toccata.resources.model.keys.KeyRequestType;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each getBean call its own instance, so one notification's pane and label
 * are never shared with another.
 */
@Component
@Scope("prototype")
public class Notification {

	/**
	 * Class that represents one notification entity
	 */

	private StackPane notificationPane;

	private Label notificationLabel;

	/**
	 * Set only by update or the setter; setNotificationNumber in the manager changes the label
	 * without touching this field.
	 */
	private int notificationNumber;

	private KeyRequestType keyRequestType;

	/**
	 * Initializes the notification object.
	 * 
	 * @param notificationPane
	 *            - stack pane of notification
	 * @param notificationLabel
	 *            - label of notification
	 */
	public void init( StackPane notificationPane, Label notificationLabel ) {
		this.notificationPane = notificationPane;
		this.notificationLabel = notificationLabel;
	}

	/**
	 * Initializes the notification object.
	 * 
	 * @param notificationPane
	 *            - stack pane of notification
	 * @param notificationLabel
	 *            - label of notification
	 * @param keyRequestType
	 *            - type of key requests counted by this notification
	 */
	public void init( StackPane notificationPane, Label notificationLabel, KeyRequestType keyRequestType ) {
		// The request type decides which count is asked from the server for this notification; the
		// two-argument init leaves it null.
		this.notificationPane = notificationPane;
		this.notificationLabel = notificationLabel;
		this.keyRequestType = keyRequestType;
	}

	/**
	 * Updates a label with a given number.
	 */
	public void update( int number ) {

		// The label text and the stored number change together on the JavaFX application thread,
		// so getNotificationNumber keeps its old value until that queued task runs.
		Platform.runLater( () -> {
			notificationLabel.setText( String.valueOf( number ) );
			notificationNumber = number;
		} );

	}

	public KeyRequestType getKeyRequestType() {
		return keyRequestType;
	}

	public void setKeyRequestType( KeyRequestType keyRequestType ) {
		this.keyRequestType = keyRequestType;
	}

	public StackPane getNotificationPane() {
		return notificationPane;
	}

	public void setNotificationPane( StackPane notificationPane ) {
		this.notificationPane = notificationPane;
	}

	public Label getNotificationLabel() {
		return notificationLabel;
	}

	public void setNotificationLabel( Label notificationLabel ) {
		this.notificationLabel = notificationLabel;
	}

	public int getNotificationNumber() {
		return notificationNumber;
	}

	public void setNotificationNumber( int notificationNumber ) {
		this.notificationNumber = notificationNumber;
	}
}
