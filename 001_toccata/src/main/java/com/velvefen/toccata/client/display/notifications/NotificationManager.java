package com.velvefen.toccata.client.display.notifications;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.display.controllers.MainController;
import com.velvefen.toccata.client.display.controllers.key.conc.pms.PmsKeyDialogController;
import com.velvefen.toccata.client.display.media.sound.SoundPlayer;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.model.alarm.Alarm;
import com.velvefen.toccata.resources.model.alarm.status.AlarmStatus;
import com.velvefen.toccata.resources.model.client.settings.ClientSettings;
import com.velvefen.toccata.resources.model.client.settings.option.AlarmSoundOnOff;
import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.model.keys.KeyRequestType;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Manager of notifications, refreshed through AsyncServerCommunicator and updated regularly as a ControllerUpdater.
 */

@Component
public class NotificationManager implements ControllerUpdater {

	@Autowired
	private ControllerManager controllerManager;

	@Autowired
	private ApplicationContext applicationContext;

	private Logger log = LoggerFactory.getLogger( NotificationManager.class );

	// Notification used for holding information about new alarms.
	private Notification alarmNotification;

	// Notification used for holding information about new requests.
	private Notification keyRequestsNotification;

	// Notification used for holding information about write requests.
	private Notification keyWriteNotification;

	// Notification used for holding information about read requests.
	private Notification keyReadNotificaion;

	// Notification used for holding information about delete requests.
	private Notification keyDeleteNotification;

	private List<Notification> individualKeyNotificaitons = new ArrayList<>();

	private static int lastUncheckedAlarmsNumber = 0;

	private static ClientSettings clientSettings;

	/**
	 * Method assigns notifications. Performed after initialization of controllers.
	 */
	public void init() {
		MainController mainController = controllerManager.getMainController();
		PmsKeyDialogController pms = controllerManager.getPmsKeyDialogController();

		// Each bean is a new prototype-scoped notification.
		alarmNotification = applicationContext.getBean( Notification.class );
		keyRequestsNotification = applicationContext.getBean( Notification.class );
		keyWriteNotification = applicationContext.getBean( Notification.class );
		keyReadNotificaion = applicationContext.getBean( Notification.class );
		keyDeleteNotification = applicationContext.getBean( Notification.class );

		alarmNotification.init( mainController.alarmNotificationsPane, mainController.alarmNotificationsNumber );

		keyRequestsNotification.init( mainController.keyRequestNotificationsPane, mainController.keyRequestNumber );

		keyWriteNotification.init( pms.writeNotifications, pms.writeNotificationLabel, KeyRequestType.WRITE );
		keyReadNotificaion.init( pms.readNotifications, pms.readNotificationLabel, KeyRequestType.READ );
		keyDeleteNotification.init( pms.deleteNotifications, pms.deleteNotificationLabel, KeyRequestType.DELETE );

		// Only these three are refreshed per request type by updateKeyRequests; calling init twice
		// would add them again and query each type twice.
		individualKeyNotificaitons.addAll( Arrays.asList( keyWriteNotification, keyReadNotificaion, keyDeleteNotification ) );
	}

	/**
	 * Method to update one notification - standalone notification panes revealing the notification number will be hidden
	 * when there is no notification. If there is any notification, pane will show. The change runs on the JavaFX
	 * application thread, so this method can be called from any thread.
	 * 
	 * @param notification
	 *            - notification to be updated
	 * @param notificationNumber
	 *            - notification number, that will be set
	 */
	private void setNotificationNumber( Notification notification, int notificationNumber ) {

		Platform.runLater( () -> {

			// Any notification still lacking a pane or label is skipped instead of failing, which
			// also covers update running before init.
			if( notification != null && notification.getNotificationPane() != null && notification.getNotificationLabel() != null ) {

				StackPane pane = notification.getNotificationPane();

				Label numberLabel = notification.getNotificationLabel();

				// Zero hides the badge entirely instead of showing "0".
				if ( notificationNumber == 0 ) {

					pane.setVisible( false );

					numberLabel.setVisible( false );

				} else {

					// wider pane for numbers with more than two digits
					if ( String.valueOf( notificationNumber ).length() > 2 ) {

						pane.setPrefWidth( 31 );

					} else {

						pane.setPrefWidth( 21 );

					}

					pane.setVisible( true );

					numberLabel.setVisible( true );

					numberLabel.setText( String.valueOf( notificationNumber ) );
				}
			}
		} );
	}

	/**
	 * Method to update alarm notification
	 * 
	 * @param number
	 *            - number of new alarms
	 */
	private void setAlarmNotificationNumber( int number ) {
		setNotificationNumber( alarmNotification, number );
	}

	/**
	 * Plays the alarm sound for the given duration.
	 * 
	 * @param duration
	 */
	private void playAlarmSound( double duration ) {
		SoundPlayer.playMedia( SoundPlayer.getAlarmSound(), duration );
	}

	private void loopAlarmSound() {
		SoundPlayer.loopMedia( SoundPlayer.getAlarmSound() );
	}

	private void stopAlarmSound() {
		SoundPlayer.stopMedia();
	}

	/**
	 * Determines the sound play mode
	 */
	private void determineAlarmSoundPlayMode() {
		// A positive duration plays the sound once for that long; zero or less loops it until
		// stopAlarmSound is called.
		if( clientSettings.getAlarmSoundOnOff() == AlarmSoundOnOff.ON ) {
			if( clientSettings.getAlarmSoundDuration() > 0 ) {
				playAlarmSound( clientSettings.getAlarmSoundDuration() );
			} else {
				loopAlarmSound();
			}
		}
	}

	/**
	 * Method to update key request notification
	 * 
	 * @param number
	 *            - number of new requests.
	 */
	private void setKeyRequestNotificationNumber( int number ) {

		Platform.runLater( () -> {

			MainController mainController = controllerManager.getMainController();

			// The requests button is usable only while at least one request is active.
			mainController.pmsRequestsButton.setDisable( number == 0 );

			setNotificationNumber( keyRequestsNotification, number );
		} );
	}

	/**
	 * Method to update individual key requests' notifications
	 */
	public void updateKeyRequests() {
		individualKeyNotificaitons.forEach( this::keyRequestsUpdate );
	}

	/**
	 * Method for the individual key request updates
	 * 
	 * @param notification
	 */
	private void keyRequestsUpdate( Notification notification ) {
		// Each type is queried separately; a failed or cancelled call leaves that badge showing
		// its last number.
		AsyncServerCommunicator.getActiveKeyRequestsNumber( notification.getKeyRequestType(), new FutureCallback<HttpResponse>() {
			@Override
			public void completed( HttpResponse httpResponse ) {
				setNotificationNumber( notification, HTTPUtils.getIntResponse( httpResponse ) );
			}

			@Override
			public void failed( Exception e ) {

			}

			@Override
			public void cancelled() {

			}
		} );
	}

	/**
	 * Few helper getters for the notifications.
	 * 
	 * @return
	 */
	public Notification getKeyWriteNotification() {
		return keyWriteNotification;
	}

	public Notification getKeyReadNotificaion() {
		return keyReadNotificaion;
	}

	public Notification getKeyDeleteNotification() {
		return keyDeleteNotification;
	}

	/**
	 * Updates all notifications through HTTP comms
	 */
	@Override
	public void update() {
		// A null request type asks for the total of all active requests, shown on the main window.
		AsyncServerCommunicator.getActiveKeyRequestsNumber( null, new FutureCallback<HttpResponse>() {
			@Override
			public void completed( HttpResponse result ) {
				setKeyRequestNotificationNumber( HTTPUtils.getIntResponse( result ) );
			}

			@Override
			public void failed( Exception ex ) {

			}

			@Override
			public void cancelled() {

			}
		} );
		AsyncServerCommunicator.getAlarms( new FutureCallback<HttpResponse>() {

			@Override
			public void completed( HttpResponse result ) {
				List<Alarm> alarms = new ArrayList<>();
				// The body is read as a list first; if Gson rejects it as a list it is
				// read again as a single alarm.
				try {
					alarms = new Gson().fromJson( HTTPUtils.getStringResponse( result ), new TypeToken<ArrayList<Alarm>>() {}.getType() );
				} catch( IllegalStateException | JsonSyntaxException e ) {
					Alarm alarm = new Gson().fromJson( HTTPUtils.getStringResponse( result ), new TypeToken<Alarm>() {}.getType() );

					alarms.add( alarm );
				} finally {

					// Only unchecked alarms count toward the badge and the sound.
					int num = (int) alarms.stream().filter( alarm -> alarm.getAlarmStatus() == AlarmStatus.UNCHECKED ).count();
					setAlarmNotificationNumber( num );
					AsyncServerCommunicator.getClientSettings( new FutureCallback<HttpResponse>() {
						@Override
						public void completed( HttpResponse result ) {
							// Settings are fetched again on every update, so a change to the sound
							// options applies at the next cycle.
							clientSettings = new Gson().fromJson( HTTPUtils.getStringResponse( result ), new TypeToken<ClientSettings>() {}.getType() );

							// Sound starts only when the unchecked count grows past the last seen
							// value, so a steady count does not replay it.
							if( num > lastUncheckedAlarmsNumber ) {
								controllerManager.getAlarmClientController().refreshTable();

								determineAlarmSoundPlayMode();

							} else if( ( ( num == 0 ) && SoundPlayer.isSetUp() ) || SoundPlayer.isPlaying() && clientSettings.getAlarmSoundOnOff() == AlarmSoundOnOff.OFF ) {

								stopAlarmSound();

							}

							// Stored statically after settings arrive; if the settings call fails
							// this is not updated and the next cycle compares against the older
							// count.
							lastUncheckedAlarmsNumber = num;
						}

						@Override
						public void failed( Exception ex ) {
							ex.printStackTrace();

							log.info( ex.getMessage() );
						}

						@Override
						public void cancelled() {

						}
					} );
				}
			}

			@Override
			public void failed( Exception ex ) {

			}

			@Override
			public void cancelled() {

			}
		} );

		// Refreshes requests on the open Pms.
		updateKeyRequests();
	}

	/**
	 * Method that returns class to which was the manager added - provided for the update mechanism.
	 */
	@Override
	public Class getControllerClass() {
		// Registers this updater under the key issue request class so the update mechanism calls
		// it for that class.
		return KeyIssueRequest.class;
	}
}
