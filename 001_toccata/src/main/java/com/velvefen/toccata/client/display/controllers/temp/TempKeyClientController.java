/*
 * A Spring-managed JavaFX controller for the temporary key screen, where the user picks a room,
 * date, time and description for a key, then adds, edits, deletes or writes the key to a card.
 * Adding or updating first passes TempValidator; a new key is then sent to the server on a
 * background thread, while an update is handed to TempEditor. update() fetches the key list
 * asynchronously and replaces the table rows on the FX thread. The write buttons set a flag on the
 * inner card writer and open the write dialog. When a write is verified, the writer registers a
 * TEMP card for the selected key. initialize() gives TempEditor and TempValidator this controller,
 * and they reach its controls through the package-private getters.
 */
package com.velvefen.toccata.client.display.controllers.temp;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.communication.update.Reiniter;
import com.velvefen.toccata.client.customFX.JFXDatePickerMod;
import com.velvefen.toccata.client.display.controllers.key.abs.CardTemplate;
import com.velvefen.toccata.client.display.controllers.key.conc.WriteDialogController;
import com.velvefen.toccata.client.display.controllers.key.conc.WriterController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.utils.TableViewUtils;
import com.velvefen.toccata.resources.date.Dates;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.model.log.Log;
import com.velvefen.toccata.resources.model.log.LogType;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.sectron.Sectron;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.geometry.Bounds;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DateCell;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.StringConverter;
import javafx.util.converter.LocalTimeStringConverter;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TempKeyClientController implements ControllerUpdater, Reiniter, Polyglot {
	@Autowired
	protected Dialogs dialogs;
	@Autowired
	private TempKeyCardWriter tempKeyCardWriter;
	@Autowired
	private ControllerManager controllerManager;
	@Autowired
	private TempEditor tempEditor;
	@Autowired
	private TempValidator tempValidator;

	@FXML
	private JFXDatePickerMod datePicker;
	@FXML
	private JFXTimePicker timePicker;
	@FXML
	private TableView<TemporaryKey> temporaryKeysTable;
	@FXML
	private ComboBox<Room> roomList;
	@FXML
	private Button addTempKey;
	@FXML
	private Button writeCardButton;
	@FXML
	private Button writeCardAndSectronButton;
	@FXML
	private Button readCardButton;
	@FXML
	private Button editButton;
	@FXML
	private Button deleteButton;
	@FXML
	private Tooltip tooltipWrite;
	@FXML
	private Tooltip tooltipWriteSectron;
	@FXML
	private Tooltip tooltipRead;
	@FXML
	private Tooltip tooltipEdit;
	@FXML
	private Tooltip tooltipDelete;

	@FXML
	private Label minutesLabel;
	@FXML
	private Label roomLabel;
	@FXML
	private Label dateLabel;
	@FXML
	private Label cardIssuePanelLabel;
	@FXML
	private Label cardsLabel;
	@FXML
	private Label temporaryKeyListLabel;
	@FXML
	private Label writeBtn2ndRow;
	@FXML
	private Label descriptionLabel;
	@FXML
	private TextField descriptionTextField;

	private TableColumn<TemporaryKey,String> idColumn ;
	private TableColumn<TemporaryKey,String> roomCol;
	private TableColumn<TemporaryKey,String> dateCol;
	private TableColumn<TemporaryKey,String> timeCol;
	private TableColumn<TemporaryKey,String> descriptionColumn;

	/**
	 * Chooses what the add button does: update the key being edited when true, create a new key
	 * when false; changed only through setEditActive.
	 */
	private boolean editActive = false;

	/**
	 * Starts at noon and is replaced by initTime or reinitTime; only reinitTime also pushes the
	 * value onto the time picker.
	 */
	public LocalTime defaultTime = LocalTime.NOON;

	@FXML
	public void initialize() {

		// The columns must exist before changeLanguage sets their header texts.
		initializeColums();
		initDateTimePickers();

		// The helpers get this controller before any button can fire, because TempValidator
		// dereferences its stored controller on every check.
		tempEditor.init(this);
		tempValidator.init(this);
		tempEditor.clearEdit();

		addTempKey.setOnAction(e -> addButtonPressed());
		editButton.setOnAction(e-> tempEditor.editTempKeyFlip());
		deleteButton.setOnAction(e-> deleteKey());
		// The flag is set on the shared writer before the dialog opens, so the run uses the choice
		// of the button that was pressed; the flag stays set until the next press.
		writeCardButton.setOnAction(e -> {tempKeyCardWriter.alsoWriteSectronBit(false); writeCard();} );
		writeCardAndSectronButton.setOnAction(e -> {tempKeyCardWriter.alsoWriteSectronBit(true); writeCard();} );
		readCardButton.setOnAction(e -> dialogs.showReadDialogAndPerformRead());

		TableViewUtils.preventColumnsResizingAndMoving( temporaryKeysTable );
		initializeTooltips();
		changeLanguage();

	}

	/**
	 * Builds five columns bound by property name through PropertyValueFactory, so each name must
	 * match a TemporaryKey getter; the id column is kept but hidden.
	 */
	private void initializeColums() {
		idColumn = new TableColumn<>();
		idColumn.setCellValueFactory(new PropertyValueFactory<>("id"));
		idColumn.setVisible(false);

		descriptionColumn = new TableColumn<>();
		descriptionColumn.setCellValueFactory(new PropertyValueFactory<>("description"));

		roomCol = new TableColumn<>();
		roomCol.setCellValueFactory(new PropertyValueFactory<>("room"));

		dateCol = new TableColumn<>();
		dateCol.setCellValueFactory(new PropertyValueFactory<>("date"));

		timeCol = new TableColumn<>();
		timeCol.setCellValueFactory(new PropertyValueFactory<>("time"));

		// Clearing first drops any columns declared in the FXML, so the table holds exactly these
		// five.
		temporaryKeysTable.getColumns().clear();
		temporaryKeysTable.getColumns().addAll( Arrays.asList(idColumn, roomCol, dateCol, timeCol, descriptionColumn) );
		temporaryKeysTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
	}

	private void initDateTimePickers() {

		timePicker.setEditable(false);
		timePicker.set24HourView(true);
		// One format is used for both directions, so the text shown can be parsed back into the
		// same LocalTime.
		timePicker.setConverter(new LocalTimeStringConverter(Dates.TEMPORARY_KEY_TIME_FORMAT, Dates.TEMPORARY_KEY_TIME_FORMAT));

		datePicker.setDayCellFactory(picker -> new DateCell() {
			public void updateItem(LocalDate date, boolean empty) {
				super.updateItem(date, empty);
				// The empty check runs first because filler cells have a null date; days before
				// today are greyed out so a past date cannot be picked.
				setDisable(empty || date.isBefore(LocalDate.now()));
			}
		});
		// Maps a null date to an empty string and a blank string back to null, so clearing the
		// picker never hits the formatter.
		datePicker.setConverter(new StringConverter<LocalDate>() {
			@Override
			public String toString(LocalDate localDate) {
				if (localDate == null) {
					return "";
				}
				return Dates.TEMPORARY_KEY_DATE_FORMAT.format(localDate);
			}

			@Override
			public LocalDate fromString(String dateString) {
				if (dateString == null || dateString.trim().isEmpty()) {
					return null;
				}
				return LocalDate.parse(dateString, Dates.TEMPORARY_KEY_DATE_FORMAT);
			}
		  });

		// With both pickers read-only, values can come only from the popups and never from typed
		// text.
		datePicker.setEditable(false);
		datePicker.setShowWeekNumbers(false);

	}

	public void initTime(LocalTime defatultTime) {
		defaultTime = defatultTime;
	}

	public void reinitTime(LocalTime defatultTime) {
		initTime(defatultTime);
		// Deferred to the FX thread so this can be called from a background update.
		Platform.runLater(() -> timePicker.setValue(defatultTime));
	}

	private void initRoomsList() {

		// A null collection leaves the combo box as it was; an empty one leaves no selection,
		// which then fails validation with a feedback message.
		final Collection<Room> rooms = controllerManager.getRoomsController().getAllRooms();
		if (rooms != null) {
			Platform.runLater(() -> {
				roomList.getItems().setAll( rooms );
				// Selecting the first room means a valid room is in place as soon as the list is
				// filled.
				roomList.getSelectionModel().selectFirst();
			});
		}

	}

	/**
	 * Disable, visibility and layout management all follow the service flag; while unmanaged, the
	 * hidden button takes no layout space.
	 */
	public void configSectronControls() {
		Platform.runLater(() -> {
			writeCardAndSectronButton.setDisable(!Sectron.serviceIsActive);
			writeCardAndSectronButton.setVisible(Sectron.serviceIsActive);
			writeCardAndSectronButton.setManaged(Sectron.serviceIsActive);
		});
	}



	/**
	 * Action Handlers
	 */

	private void addNewTempKey() {

		// The controls are read here on the FX thread before the worker thread starts, which then
		// only uses the built key.
		final TemporaryKey temporaryKey = createTemporaryKey();

		dialogs.showRoomInteractionReportDialog();

		// Runs the blocking HTTP call off the FX thread; both outcomes go to the report dialog
		// opened just above, and the date fields are cleared either way.
		new Thread(() -> {
			try {
				final String response = ServerCommunicator.addTempKey( temporaryKey );
				// A null response is turned into an exception so it takes the same failure path as
				// a thrown error.
				if (response == null) {
					throw new Exception();
				}
				controllerManager.getFeedbackReportDialogController().report(response);
				tempEditor.clearDateFields();
			} catch (Exception ex) {
				controllerManager.getFeedbackReportDialogController().failed();
				tempEditor.clearDateFields();
			}
		}).start();

	}

	/**
	 * Called only after validation has passed; the time is stored as LocalTime.toString, e.g.
	 * "14:30" for half past two in the afternoon.
	 */
	private TemporaryKey createTemporaryKey() {

		final String date = Dates.formatDate(datePicker.getValue());
		final String time = timePicker.getValue().toString();
		final Room room = roomList.getSelectionModel().getSelectedItem();
		final String description = descriptionTextField.getText();

		return new TemporaryKey( date, time, room, description );
	}

	/**
	 * On failure the validator has already shown its messages, so nothing else happens here.
	 */
	private void addButtonPressed() {
		if (tempValidator.validateTempEditorWithFeedback()) {
			if (editActive) {
				tempEditor.updateEditedTemporaryKey();
			} else {
				addNewTempKey();
			}
		}
	}

	/**
	 * Package-private so the helper classes can read the current selection.
	 */
	TemporaryKey getSelectedTemporaryKey() {
		return temporaryKeysTable.getSelectionModel().getSelectedItem();
	}


	private void deleteKey() {
		if ( temporaryKeysTable.getSelectionModel().getSelectedItem() != null ) {
			deleteTemporaryKey();
		} else {
			dialogs.showFeedbackMessage("global.message.no.key.selected");
		}
	}

	/**
	 * Reads the selection again, and refuses a key for today whose time is at most the validator's
	 * one-minute margin away, with a feedback message.
	 */
	private void deleteTemporaryKey() {

		final TemporaryKey temporaryKey = getSelectedTemporaryKey();
		if (temporaryKey == null
				|| !tempValidator.checkMinutesLeftWithFeedback(temporaryKey)) {
			return;
		}

		dialogs.showRoomInteractionReportDialog();

		// A completed response is passed to the report dialog unchanged; failure and cancellation
		// both report a failure.
		AsyncServerCommunicator.deleteTempKey(temporaryKey, new FutureCallback<HttpResponse>() {
			@Override
			public void completed(HttpResponse httpResponse) {
				controllerManager.getFeedbackReportDialogController().report(httpResponse);
			}
			@Override
			public void failed(Exception e) {
				controllerManager.getFeedbackReportDialogController().failed();
			}
			@Override
			public void cancelled() {
				controllerManager.getFeedbackReportDialogController().failed();
			}
		});

	}



	/**
	 * Card Writer
	 */
	private void writeCard() {
		// A key must be selected first, because the writer's preProcess takes the value to write
		// from the same selection.
		if (temporaryKeysTable.getSelectionModel().getSelectedItem() != null) {
			controllerManager.getWriterController().setTitle(WriterController.Title.CARD_FOR_VISITOR);
			dialogs.showWriteDialog(tempKeyCardWriter, CardTemplate.Mode.WRITE);
		} else {
			dialogs.showFeedbackMessage("global.message.no.key.selected");
		}
	}

	/**
	 * Card writer handed to the write dialog. Most callbacks forward to the general
	 * WriteDialogController. Being an inner class, it reads the outer table directly.
	 */
	@Component
	private class TempKeyCardWriter extends CardTemplate {

		@Autowired private WriteDialogController generalWriter;

		/**
		 * The key captured by the last preProcess; it is kept between runs and used when
		 * verification succeeds.
		 */
		private TemporaryKey tempKey;

		@Override
		public void disableDuringProcess() {
			generalWriter.disableDuringProcess();
		}

		@Override
		public void enableAfterProcess() {
			generalWriter.enableAfterProcess();
		}

		@Override
		public long preProcess() {
			final TemporaryKey selectedItem = temporaryKeysTable.getSelectionModel().getSelectedItem();
			if ( selectedItem != null ) {
				tempKey = selectedItem;
				return selectedItem.getInternalID();
			}
			return 0;
		}

		@Override
		public void reset() {
			generalWriter.reset();
		}

		@Override
		public void cardMissingFailure() {
			generalWriter.cardMissingFailure();
		}

		@Override
		public void cardPresent() {
			generalWriter.cardPresent();
		}

		@Override
		public void communicationSuccess() {
			generalWriter.communicationSuccess();
		}

		@Override
		public void verificationSucess() {//update server
			if ( tempKey!=null ) {
				final Gson gson = new Gson();
				ServerCommunicator.addNewCard( new Card(tempKey.getInternalID(), null, CardType.TEMP, tempKey.getRoom()), gson );
				generalWriter.verificationSucess();

				// mode comes from CardTemplate; only a DELETE run also logs a card-disable entry,
				// and a JSON error there is only printed.
				if(mode == Mode.DELETE) {
					try {
						AsyncServerCommunicator.addLog( new Log( LogType.CARD_DISABLE.getDescription(), LogType.CARD_DISABLE ));
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void communicationFailure() {
			generalWriter.communicationFailure();
		}

		@Override
		public void verificationFailure() {
			generalWriter.verificationFailure();
		}

	}



	/**
	 * Tooltips
	 */
	private void initializeTooltips() {
		// Each tooltip is moved when shown, relative to its button's screen bounds: the write and
		// read tips go 4 pixels right of the button, the edit and delete tips 15 pixels left and
		// 50 pixels above it.
		tooltipWrite.setOnShown(e -> {
			Bounds bounds = writeCardButton.localToScreen(writeCardButton.getBoundsInLocal());
			tooltipWrite.setX(bounds.getMaxX() + 4);
			tooltipWrite.setY(bounds.getMinY() - 1);
		});

		tooltipWriteSectron.setOnShown(e -> {
			Bounds bounds = writeCardAndSectronButton.localToScreen(writeCardAndSectronButton.getBoundsInLocal());
			tooltipWriteSectron.setX(bounds.getMaxX() + 4);
			tooltipWriteSectron.setY(bounds.getMinY() - 1);
		});

		tooltipRead.setOnShown(e -> {
			Bounds bounds = readCardButton.localToScreen(readCardButton.getBoundsInLocal());
			tooltipRead.setX(bounds.getMaxX() + 4);
			tooltipRead.setY(bounds.getMinY() - 7);
		});

		tooltipEdit.setOnShown(e -> {
			Bounds bounds = editButton.localToScreen(editButton.getBoundsInLocal());
			tooltipEdit.setX(bounds.getMinX() - 15);
			tooltipEdit.setY(bounds.getMinY() - 50);
		});

		tooltipDelete.setOnShown(e -> {
			Bounds bounds = deleteButton.localToScreen(deleteButton.getBoundsInLocal());
			tooltipDelete.setX(bounds.getMinX() - 15);
			tooltipDelete.setY(bounds.getMinY() - 50);
		});
	}



	@Override
	public void update() {
		// Parses the JSON body as a list of keys; failure and cancellation are ignored, so the
		// table keeps its previous rows.
		AsyncServerCommunicator.getTempKeys( new FutureCallback<HttpResponse>() {
			@Override
			public void completed(HttpResponse httpResponse) {
				final List<TemporaryKey> temporaryKeys = new Gson().fromJson(HTTPUtils.getStringResponse(httpResponse), new TypeToken<ArrayList<TemporaryKey>>(){}.getType());
				fillTemporaryKeyTable(temporaryKeys);
			}

			@Override public void failed(Exception e) { }
			@Override public void cancelled() { }
		});
	}

	private void fillTemporaryKeyTable(List<TemporaryKey> temporaryKeys) {
		// A null list leaves the table untouched.
		if ( temporaryKeys != null ) {
			Platform.runLater(() -> {
				if ( temporaryKeysTable != null ) {
					// Selection is restored by row index, not by key: if row 2 was selected, row 2
					// stays selected even when a different key now sits there.
					int selectedIndex = temporaryKeysTable.getSelectionModel().getSelectedIndex();
					temporaryKeysTable.getItems().setAll( temporaryKeys );
					temporaryKeysTable.getSelectionModel().select( selectedIndex );

				}
			});
		}
	}

	@Override
	public Class<?> getControllerClass() {
		return TemporaryKey.class;
	}

	public void changeLanguage() {
		// Deferred to the FX thread so it can run during initialize and on later language changes;
		// both write buttons share one caption, and the Sectron one adds a second-row label.
		Platform.runLater(() -> {

			descriptionColumn.setText( Localization.getMessage("tempkey.label.description") );
			roomCol.setText( Localization.getMessage("tempkey.table.column.room") );
			dateCol.setText( Localization.getMessage("tempkey.table.column.date") );
			timeCol.setText( Localization.getMessage("tempkey.table.column.time") );

			addTempKey.setText( Localization.getMessage("tempkey.button.add") );
			writeCardButton.setText( Localization.getMessage("tempkey.button.write") );
			writeCardAndSectronButton.setText( Localization.getMessage("tempkey.button.write") );
			writeBtn2ndRow.setText( Localization.getMessage("sectron.button") );
			readCardButton.setText( Localization.getMessage("tempkey.button.read") );

			minutesLabel.setText( Localization.getMessage("tempkey.label.minutes") );
			roomLabel.setText( Localization.getMessage("tempkey.label.room") );
			dateLabel.setText( Localization.getMessage("tempkey.label.date") );
			cardsLabel.setText( Localization.getMessage("global.label.cards") );
			cardIssuePanelLabel.setText( Localization.getMessage("tempkey.label.access") );
			descriptionLabel.setText( Localization.getMessage("tempkey.label.description") );
			temporaryKeyListLabel.setText( Localization.getMessage("tempkey.label.key.list") );

			temporaryKeysTable.setPlaceholder( new Label( Localization.getMessage("global.table.placeholder") ));

			tooltipWrite.setText( Localization.getMessage("global.button.write.tooltip") );
			tooltipWriteSectron.setText( Localization.getMessage("global.button.writeSectron.tooltip") );
			tooltipRead.setText( Localization.getMessage("global.button.read.tooltip") );
			tooltipEdit.setText( Localization.getMessage("global.button.edit") );
			tooltipDelete.setText( Localization.getMessage("global.button.delete") );
		});
	}

	@Override
	public void reinit() {
		initRoomsList();
	}



	/**
	 * Getters, Setters
	 */
	public TextField getDescriptionTextField() {
		return descriptionTextField;
	}

	JFXDatePicker getDatePicker() {
		return datePicker;
	}

	JFXTimePicker getTimePicker() {
		return timePicker;
	}

	Button getEditButton() {
		return editButton;
	}

	TableView<TemporaryKey> getTemporaryKeysTable() {
		return temporaryKeysTable;
	}

	ComboBox<Room> getRoomList() {
		return roomList;
	}

	boolean isEditActive() {
		return editActive;
	}

	void setEditActive(boolean editActive) {
		this.editActive = editActive;
	}

	LocalTime getDefaultTime() {
		return defaultTime;
	}

	Button getAddTempKey() {
		return addTempKey;
	}

	/**
	 * Both write buttons, returned as one fixed-size list.
	 */
	Iterable<Button> getWriteCardButtons( ) {
		return Arrays.asList( writeCardButton, writeCardAndSectronButton );
	}

	public Button getDeleteButton() {
		return deleteButton;
	}

}
