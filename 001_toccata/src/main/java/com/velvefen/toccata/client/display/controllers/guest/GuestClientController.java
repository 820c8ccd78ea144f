/*
 * Runs the guest screen: a form to add or edit guests, a searchable guest table, renting a free
 * room for a date range (optionally writing a key card straight after), and issuing, invalidating
 * or reporting lost key cards for the selected guest's rooms. update() fetches all guests
 * asynchronously, fills the table and then refreshes the selected guest's room list and the
 * free-room list. Card work goes through the inner GuestCardWriter, handed to the write dialog,
 * which picks its room through the roomAndKey flag set just before each dialog opens. Blocking
 * ServerCommunicator calls mix with AsyncServerCommunicator callbacks, which return to the FX
 * thread through Platform.runLater before touching controls.
 */
package com.velvefen.toccata.client.display.controllers.guest;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.display.controllers.key.abs.CardTemplate;
import com.velvefen.toccata.client.display.controllers.key.conc.WriteDialogController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.validation.FieldValidator;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.display.view.Segmenter;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.Guest;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.vault.IDVault;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.net.URL;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Pane;
import javafx.util.StringConverter;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GuestClientController implements Initializable, Polyglot, ControllerUpdater, Segmenter {

    /**
     * Room number of the last room chosen in rentARoom, kept as a string so resolveRoomNumber can
     * return it in place of the guestRoomList selection when a key is written right after renting.
     * It is static, so every instance shares it, and it starts at "0", the value preProcess treats
     * as no room.
     */
    private static String tempRoomNumber = "0";

    @Autowired
    private Dialogs dialogs;
    @Autowired
    protected ControllerManager controllerManager;
    @Autowired
    private ModbusUtils modbusUtils;
    @Autowired
    private FieldValidator fieldValidator;
    /**
     * The card workflow callbacks that this controller passes to the write dialog for issuing,
     * writing after renting, and invalidating.
     */
    @Autowired
    private GuestCardWriter guestCardTemplate;

    @FXML
    private TextField firstnameField, lastnameField, addressField, phoneField, jmbgField, emailField, filterTextField;
    @FXML
    private TableView<Guest> guestTable;
    @FXML
    private ComboBox<Room> roomsList;
    @FXML
    private ComboBox<String> guestRoomList;
    @FXML
    private JFXDatePicker fromDatePicker, toDatePicker;
    @FXML
    private JFXTimePicker fromTimePicker, toTimePicker;
    @FXML
    private Button addGuestButton, rentButton, rentWithKeyButton, writeCardButton, lostKeyButton, invalidateCardButton, editButton, deleteButton, cardReadButton;
    @FXML
    private ImageView korisnikImageView, emailImageView, adresaImageView, telefonImageView, idImageView;
    @FXML
    private Label newGuestLabel, reservationLabel, cardsLabel, guestTableLabel, searchLabel, invalidateCardLabel, freeRoomLabel;
    @FXML
    private Pane addGuestPane, reservationPane, cardPane;

    /**
     * Built by update() over the sorted list of all guests, and filtered by the Enter handler on
     * filterTextField; it stays null until the first update with a non-null guest list.
     */
    private FilteredList<Guest> filteredData;

    private TableColumn<Guest, String> idColumn, externalID, internalID, nameColumn, lastNameColumn, addressCol, jmbgCol, phoneCol, emailCol;
    private TableColumn<Reservation, String> resevationRoom;

    /**
     * Non-null while the form edits an existing guest (set by the edit button), so
     * getGuestFromFields changes this object instead of creating a new one; addGuest and the
     * delete button set it back to null.
     */
    private Guest editedGuest;
    /**
     * Chooses the room a card operation uses: true only on the rent-with-key path, where
     * resolveRoomNumber returns tempRoomNumber; false for issue and invalidate, where it returns
     * the guestRoomList selection.
     */
    private boolean roomAndKey;

    /**
     * Set to true while update() replaces and reselects the table items, so the selection listener
     * skips its own updateGuestRoomList call; update() calls updateGuestRoomList itself once the
     * new items are in place.
     */
    public static boolean update = false;


    /**
     * Adapts the CardTemplate hooks for guest cards. Most hooks just forward to the shared
     * WriteDialogController; preProcess and verificationSucess add the reservation lookup and card
     * registration. As an inner class it reads the outer roomAndKey flag and guestTable selection,
     * and verificationSucess relies on the reservation field that preProcess stored.
     */
    @Component
    class GuestCardWriter extends CardTemplate {

        @Autowired
        private WriteDialogController generalWriter;
        /**
         * Reservation found by the most recent preProcess that resolved a room, read later by
         * verificationSucess.
         */
        private Reservation reservation;

        @Override
        public void disableDuringProcess() {
            generalWriter.disableDuringProcess();
        }

        @Override
        public void enableAfterProcess() {
            generalWriter.enableAfterProcess();
        }

        /**
         * Resolves the room through resolveRoomNumber(roomAndKey), then fetches that room's
         * reservation with a blocking call and returns the internal ID from its IDVault, which is
         * the number the template works with for the card. Returns 0 when no room resolves
         * (resolveRoomNumber gave "0") or when the server has no reservation for that room.
         */
        @Override
        public long preProcess() {
            String roomNumber = resolveRoomNumber(roomAndKey);
            if (roomNumber != "0") {
                reservation = ServerCommunicator.getReservationByRoomNumber(roomNumber);
                if (reservation != null) return reservation.getIdVault().getInternalID();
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

        /**
         * Re-fetches the selected guest from the server, and only when both that guest and the
         * stored reservation exist does it register a new GUEST card under the reservation's
         * internal ID and report success to the general writer; otherwise the writer is not told
         * of success.
         */
        @Override
        public void verificationSucess() {
            Guest guest = ServerCommunicator.getGuest(guestTable.getSelectionModel().getSelectedItem().getId());
            if (guest != null && reservation != null) {
                ServerCommunicator.addNewCard(new Card(reservation.getIdVault().getInternalID(), null, CardType.GUEST, reservation), new Gson());
                generalWriter.verificationSucess();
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
     * A key can only be issued when the selected guest has at least one reserved room; roomAndKey
     * is cleared so the card is written for the room chosen in guestRoomList rather than for
     * tempRoomNumber.
     */
    private void issueAKey() {
        if (guestRoomList.getItems().isEmpty()) {
            dialogs.showFeedbackMessage("global.message.no.such.reservation");
        } else {
            roomAndKey = false;
            dialogs.showWriteDialog(guestCardTemplate, CardTemplate.Mode.WRITE);
        }
    }


    /**
     * Both name fields must be non-empty before the validators run. On a valid form it sends the
     * guest asynchronously (an edited guest or a new one, chosen by getGuestFromFields), shows the
     * new-guest message only when not editing, restores the button label that the edit button had
     * changed to "save", asks the reservation controller to refresh, and leaves edit mode.
     */
    private void addGuest() {
        if (!firstnameField.getText().equals("") && !lastnameField.getText().equals("")) {
            if (fieldValidator.validateFields(Arrays.asList(firstnameField, lastnameField, addressField, jmbgField, addressField, phoneField, emailField))) {
                AsyncServerCommunicator.addNewGuest(getGuestFromFields());
                if (editedGuest == null)
                    dialogs.showFeedbackMessage("global.message.new.guest");

                Platform.runLater(() -> addGuestButton.setText(Localization.getMessage("guests.button.add.guest")));

                AsyncServerCommunicator.triggerUpdate(controllerManager.getReservationClientController().getControllerClass());
                editedGuest = null;

                // While a search is active update() skips refreshing, so the search text is
                // cleared and set again after a pause. Each change also fires the filterTextField
                // text listener, which leaves edit and delete disabled again once the text is
                // back.
                if (!filterTextField.getText().isEmpty()) {
                    String searchedString = filterTextField.getText();
                    filterTextField.clear();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    filterTextField.setText(searchedString);
                }

                // Runs after editedGuest is cleared, so the next save through this form creates a
                // new guest.
                clearGuestFields();
            }
        } else
            dialogs.showFeedbackMessage("global.message.field.validation");
    }

    private void clearGuestFields() {
        firstnameField.setText("");
        lastnameField.setText("");
        addressField.setText("");
        phoneField.setText("");
        jmbgField.setText("");
        emailField.setText("");
    }

    /**
     * In edit mode it writes the form values into the same Guest object the table shows and
     * returns it. Otherwise it builds a new Guest with the constructor order first name, last
     * name, jmbg, address, phone, email.
     */
    private Guest getGuestFromFields() {
        if (editedGuest != null) {
            editedGuest.setFirstName(firstnameField.getText());
            editedGuest.setLastName(lastnameField.getText());
            editedGuest.setJmbg(jmbgField.getText());
            editedGuest.setAddress(addressField.getText());
            editedGuest.setPhone(phoneField.getText());
            editedGuest.setEmail(emailField.getText());
            return editedGuest;
        } else
            return new Guest(firstnameField.getText(), lastnameField.getText(), jmbgField.getText(), addressField.getText(), phoneField.getText(), emailField.getText());
    }

    /**
     * Checks run in order and each one stops with a message: a guest must be selected, both dates
     * must be set, validateDateFields must pass, and the chosen room must not already have a
     * reservation (a non-null getReservationByRoomNumber result means occupied). Only then are the
     * rent buttons disabled until the async callback re-enables them.
     */
    private void rentARoom(boolean withKey) {
        if (guestTable.getSelectionModel().getSelectedIndex() == -1) {
            dialogs.showFeedbackMessage("global.message.choose.guest");
            return;
        }

        if (fromDatePicker.getValue() != null && toDatePicker.getValue() != null) {
            if (!validateDateFields()) {
                dialogs.showFeedbackMessage("global.message.date.validation");
                return;
            }

            int guestId = guestTable.getSelectionModel().getSelectedItem().getId();
            int roomNumber = roomsList.getSelectionModel().getSelectedItem().getRoomNumber();
            Reservation reservation = ServerCommunicator.getReservationByRoomNumber(String.valueOf(roomNumber));

            if (reservation != null) {
                dialogs.showFeedbackMessage("global.message.room.occupied");
                return;
            }

            disableButtons(true);

            Guest guest = ServerCommunicator.getGuest(guestId);

            // Stored for GuestCardWriter: on the withKey path resolveRoomNumber returns this
            // value, so the card is written for the room just rented.
            this.tempRoomNumber = String.valueOf(roomsList.getSelectionModel().getSelectedItem().getRoomNumber());

            // Blocking lookup of the Room object; the rent request is sent only when the server
            // returns it.
            Room room = ServerCommunicator.getRoomByRoomNumber(roomNumber);

            // The reservation dates are the picker dates validated above. The reservation ID
            // comes from a separate blocking call before the async request starts.
            if (room != null)
                AsyncServerCommunicator.rentARoom(new Reservation(guest, room, fromDatePicker.getValue(), toDatePicker.getValue(), new IDVault((ServerCommunicator.getReservationUniqueID()))), new FutureCallback<HttpResponse>() {
                    @Override
                    public void completed(HttpResponse response) {
                        // A true boolean body means the rent succeeded. The FX task clears the
                        // date and time pickers and refreshes this controller's data through
                        // triggerUpdate(getControllerClass()), then either opens the write dialog
                        // with roomAndKey set or shows the success message.
                        if (HTTPUtils.getBooleanResponse(response)) {

                            Platform.runLater(() -> {
                                fromDatePicker.setValue(null);
                                fromTimePicker.setValue(null);
                                toDatePicker.setValue(null);
                                toTimePicker.setValue(null);

                                AsyncServerCommunicator.triggerUpdate(getControllerClass());

                                // The nested runLater queues the dialog after the current FX task,
                                // so the picker resets and the update trigger are already posted
                                // before the card dialog opens.
                                if (withKey) {
                                    Platform.runLater(() -> {
                                        roomAndKey = true;
                                        dialogs.showWriteDialog(guestCardTemplate, CardTemplate.Mode.WRITE);
                                        restartTimePickers();

                                    });

                                } else {
                                    restartTimePickers();
                                    dialogs.showFeedbackMessage("global.message.room.rent.success");
                                }

                            });
                        } else Platform.runLater(() -> {
                            dialogs.showFeedbackMessage("global.message.failed");
                        });
                        // Runs whether or not the server reported success, so the rent buttons
                        // come back after every answered request.
                        disableButtons(false);

                    }

                    // On a failed or cancelled request the only action is to re-enable the rent
                    // buttons; no message is shown.
                    @Override
                    public void failed(Exception e) {
                        disableButtons(false);

                    }

                    @Override
                    public void cancelled() {
                        disableButtons(false);

                    }
                });
        } else
            dialogs.showFeedbackMessage("global.message.field.validation");
    }

    /**
     * Fetches the free rooms asynchronously, parses the JSON array with Gson through a TypeToken,
     * and on the FX thread replaces the combo box items. It restores the previous selection by
     * index, not by room: with index 2 selected before, the room that is third in the new list
     * becomes selected, and with nothing selected the first room is chosen. A null parse result, a
     * failure or a cancellation leaves the list as it was.
     */
    private void updateAvailableRooms() {
        Platform.runLater(() -> {
            AsyncServerCommunicator.getAvailableRooms(new FutureCallback<HttpResponse>() {
                @Override
                public void completed(HttpResponse result) {
                    String response = HTTPUtils.getStringResponse(result);

                    List<Room> rooms = new Gson().fromJson(response, new TypeToken<ArrayList<Room>>() {
                    }.getType());

                    Platform.runLater(() -> {
                        int selelctedIndex = 0;

                        if (roomsList.getSelectionModel().getSelectedIndex() != -1)
                            selelctedIndex = roomsList.getSelectionModel().getSelectedIndex();

                        if (rooms != null) {
                            ObservableList<Room> data = FXCollections.observableArrayList(rooms);
                            roomsList.setItems(data);
                            roomsList.getSelectionModel().select(selelctedIndex);
                        }

                    });

                }

                @Override
                public void failed(Exception ex) {

                }

                @Override
                public void cancelled() {

                }
            });
        });


    }

    /**
     * Shows the room numbers (as strings) of the selected guest's reservations in guestRoomList.
     * With no table selection the list is replaced by an empty list. A guest id of 0 counts as no
     * guest, so the list is only cleared and no request is sent. Otherwise the list is cleared at
     * once and refilled when the async reply arrives, selecting the earlier index or the first
     * entry when there are any items.
     */
    private void updateGuestRoomList() {

        Platform.runLater(() -> {
            if (guestTable.getSelectionModel().getSelectedIndex() != -1) {
                int id = 0;

                if (guestTable.getSelectionModel().getSelectedItem() != null)
                    id = guestTable.getSelectionModel().getSelectedItem().getId();

                guestRoomList.getItems().clear();

                if (id != 0) {
                    AsyncServerCommunicator.getGuestReservations(id, new FutureCallback<HttpResponse>() {
                        @Override
                        public void completed(HttpResponse result) {
                            String response = HTTPUtils.getStringResponse(result);

                            List<Reservation> reservations = new Gson().fromJson(response, new TypeToken<ArrayList<Reservation>>() {
                            }.getType());

                            Platform.runLater(() -> {
                                int selelctedIndex = 0;

                                if (guestRoomList.getSelectionModel().getSelectedIndex() != -1)
                                    selelctedIndex = guestRoomList.getSelectionModel().getSelectedIndex();

                                List<String> roomNumbers = new ArrayList<>();

                                for (Reservation r : reservations)
                                    roomNumbers.add(String.valueOf(r.getRoom().getRoomNumber()));


                                ObservableList<String> data = FXCollections.observableArrayList(roomNumbers);
                                guestRoomList.setItems(data);

                                if (guestRoomList.getItems().size() > 0)
                                    guestRoomList.getSelectionModel().select(selelctedIndex);

                            });

                        }

                        @Override
                        public void failed(Exception ex) {

                        }

                        @Override
                        public void cancelled() {

                        }
                    });

                }
            } else
                guestRoomList.setItems(FXCollections.emptyObservableList());
        });

    }

    /**
     * Returns "0" whenever guestRoomList has no selection, even when roomAndKey is true. Otherwise
     * it returns tempRoomNumber in room-and-key mode, or else the selected entry. Example: the
     * guest's rooms are ["101","205"] with 205 selected gives "205" for an issued key; right after
     * renting room 310 with a key it gives "310".
     */
    private String resolveRoomNumber(boolean roomAndKey) {
        String num = "0";

        if (guestRoomList.getSelectionModel().getSelectedItem() != null)
            num = roomAndKey ? tempRoomNumber : guestRoomList.getSelectionModel().getSelectedItem();
        return num;
    }

    /**
     * Default check-in and check-out times of 12:00 and 14:00; only the picker dates, not these
     * times, go into the Reservation built in rentARoom.
     */
    private void restartTimePickers() {
        Platform.runLater(() -> {
            fromTimePicker.setValue(LocalTime.NOON);
            toTimePicker.setValue(LocalTime.of(14, 00));
        });
    }

    /**
     * Called from the filterTextField text listener, so edit and delete are disabled whenever the
     * search box contains text.
     */
    private void disableEditable(boolean disable) {
        editButton.setDisable(disable);
        deleteButton.setDisable(disable);
    }

    /**
     * Disables empty cells and every day before today, so no start date in the past can be picked
     * from the calendar.
     */
    private void addDatePickerBoundsFrom(DatePicker datePicker) {
        datePicker.setDayCellFactory(picker -> new DateCell() {
            @Override
            public void updateItem(LocalDate date, boolean empty) {
                super.updateItem(date, empty);

                setDisable(empty || date.isBefore(LocalDate.now()));
            }
        });
    }

    /**
     * Parses the editor text, not the picker values, with the dd-MM-yyyy pattern the converters
     * use. It returns true when the start is today or later and the end is the same day or after
     * the start: start tomorrow with end today gives false, while the same day for both gives
     * true. Text that does not parse gives false.
     */
    private boolean validateDateFields() {
        try {
            LocalDate startDate = LocalDate.parse(fromDatePicker.getEditor().getText(), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            LocalDate endDate = LocalDate.parse(toDatePicker.getEditor().getText(), DateTimeFormatter.ofPattern("dd-MM-yyyy"));

            return ((startDate.isEqual(LocalDate.now()) || startDate.isAfter(LocalDate.now())) && (startDate.isEqual(endDate) || startDate.isBefore(endDate)));
        } catch (DateTimeParseException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Disables empty cells and days before today and, when the from editor has text, also days
     * before that start date, which is parsed with the dd-MM-yyyy pattern. The bounds are computed
     * each time a cell is updated, so they follow later changes to the from picker.
     */
    private void addDatePickerBoundsTo(DatePicker datePicker) {
        datePicker.setDayCellFactory(picker -> new DateCell() {
            @Override
            public void updateItem(LocalDate date, boolean empty) {
                super.updateItem(date, empty);

                if (fromDatePicker != null && !fromDatePicker.getEditor().getText().isEmpty()) {
                    LocalDate startDate = LocalDate.parse(fromDatePicker.getEditor().getText(), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
                    setDisable(empty || date.isBefore(startDate) || date.isBefore(LocalDate.now()));
                } else
                    setDisable(empty || date.isBefore(LocalDate.now()));

            }
        });
    }

    /**
     * Wrapped in runLater so the HTTP callback threads in rentARoom can call it safely with
     * respect to the FX thread.
     */
    private void disableButtons(boolean disable) {
        Platform.runLater(() -> {
            rentButton.setDisable(disable);
            rentWithKeyButton.setDisable(disable);
        });

    }

    /**
     * Sets the icons, registers the field validators, builds the guest table columns, then wires
     * the selection listener, date converters and bounds, and every button and filter handler, and
     * finally applies the localized texts. The id, internal-ID and external-ID columns are created
     * but hidden.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        korisnikImageView.setImage(Images.getKorisnikIcon());
        adresaImageView.setImage(Images.getAdresaIcon());
        idImageView.setImage(Images.getIdIcon());
        telefonImageView.setImage(Images.getTelefonIcon());
        emailImageView.setImage(Images.getEmailIcon());
        editButton.setGraphic(new ImageView(Images.getEditIcon()));
        deleteButton.setGraphic(new ImageView(Images.getDeleteIcon()));

        // Each name word must start with an uppercase letter ("Ana Maria" passes, "ana" fails).
        // The phone takes 9 to 15 characters that are not letters, jmbg takes 5 to 14 digits, and
        // the email needs text on both sides of an @.
        fieldValidator.addValidation(firstnameField, "([A-Z][a-zA-Z]*\\s*)+");
        fieldValidator.addValidation(lastnameField, "([A-Z][a-zA-Z]*\\s*)+");
        fieldValidator.addValidation(phoneField, "[^A-Za-z]{9,15}");
        fieldValidator.addValidation(jmbgField, "[0-9]{5,14}");
        fieldValidator.addValidation(emailField, ".+@.+");

        idColumn = new TableColumn<>("Id");
        idColumn.setCellValueFactory(new PropertyValueFactory<>("id"));
        idColumn.setVisible(false);

        nameColumn = new TableColumn<>();
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("firstName"));

        internalID = new TableColumn<>();
        internalID.setCellValueFactory(new PropertyValueFactory<>("internalID"));
        internalID.setVisible(false);

        externalID = new TableColumn<>();
        externalID.setCellValueFactory(new PropertyValueFactory<>("externalID"));
        externalID.setVisible(false);

        lastNameColumn = new TableColumn<>();
        lastNameColumn.setCellValueFactory(new PropertyValueFactory<>("lastName"));
        addressCol = new TableColumn<>();
        addressCol.setCellValueFactory(new PropertyValueFactory<>("address"));
        jmbgCol = new TableColumn<>();
        jmbgCol.setCellValueFactory(new PropertyValueFactory<>("jmbg"));
        phoneCol = new TableColumn<>();
        phoneCol.setCellValueFactory(new PropertyValueFactory<>("phone"));
        emailCol = new TableColumn<>();
        emailCol.setCellValueFactory(new PropertyValueFactory<>("email"));

        resevationRoom = new TableColumn<>();
        resevationRoom.setCellValueFactory(new PropertyValueFactory<>("room"));


        guestTable.getColumns().clear();
        guestTable.getColumns().addAll(idColumn, internalID, externalID, nameColumn, lastNameColumn, addressCol, jmbgCol, phoneCol,
                emailCol);

        guestTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);


        // Refreshes the guest's room list on each selection change except those caused by update()
        // replacing the table items.
        guestTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {

            if (!update)
                updateGuestRoomList();
        });


        // Both converters keep the picker text in dd-MM-yyyy, the format validateDateFields and
        // addDatePickerBoundsTo parse from the editor; blank text maps to null instead of
        // throwing.
        fromDatePicker.setConverter(new StringConverter<LocalDate>() {
            private DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");

            @Override
            public String toString(LocalDate localDate) {
                if (localDate == null) {
                    return "";
                }
                return dateTimeFormatter.format(localDate);
            }

            @Override
            public LocalDate fromString(String dateString) {

                if (dateString == null || dateString.trim().isEmpty()) {
                    return null;
                }

                return LocalDate.parse(dateString, dateTimeFormatter);
            }
        });

        toDatePicker.setConverter(new StringConverter<LocalDate>() {
            private DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");

            @Override
            public String toString(LocalDate localDate) {
                if (localDate == null) {
                    return "";
                }
                return dateTimeFormatter.format(localDate);
            }

            @Override
            public LocalDate fromString(String dateString) {

                if (dateString == null || dateString.trim().isEmpty()) {
                    return null;
                }

                return LocalDate.parse(dateString, dateTimeFormatter);
            }
        });

        addDatePickerBoundsFrom(fromDatePicker);
        addDatePickerBoundsTo(toDatePicker);

        addGuestButton.setOnAction(e -> {
            addGuest();
        });

        // Invalidation opens the dialog in DELETE mode for the room selected in guestRoomList, so
        // roomAndKey is cleared first.
        invalidateCardButton.setOnAction(e -> {
            roomAndKey = false;
            dialogs.showWriteDialog(guestCardTemplate, CardTemplate.Mode.DELETE);
        });

        writeCardButton.setOnAction(e -> issueAKey());

        rentButton.setOnAction(e -> rentARoom(false));

        rentWithKeyButton.setOnAction(e -> rentARoom(true));

        // Reports the selected room number as having a lost key; with no room selected nothing is
        // sent, and failures or cancellations show no message.
        lostKeyButton.setOnAction(e -> {
            if (guestRoomList.getSelectionModel().getSelectedIndex() != -1)
                AsyncServerCommunicator.lostKey(guestRoomList.getSelectionModel().getSelectedItem(), new FutureCallback<HttpResponse>() {
                    @Override
                    public void completed(HttpResponse response) {
                        if (HTTPUtils.getBooleanResponse(response))
                            Platform.runLater(() -> {
                                dialogs.showFeedbackMessage("global.message.lost.key");
                            });
                        else
                            Platform.runLater(() -> {
                                dialogs.showFeedbackMessage("global.message.failed");
                            });

                    }

                    @Override
                    public void failed(Exception ex) {

                    }

                    @Override
                    public void cancelled() {

                    }
                });
        });

        // Copies the selected guest into the form, with null fields shown as empty, and enters
        // edit mode so the next addGuest saves changes to this guest instead of adding one.
        editButton.setOnAction(e -> {
            Guest guest = guestTable.getSelectionModel().getSelectedItem();

            if (guest != null) {
                firstnameField.setText(guest.getFirstName() == null ? "" : guest.getFirstName());
                lastnameField.setText(guest.getLastName() == null ? "" : guest.getLastName());
                addressField.setText(guest.getAddress() == null ? "" : guest.getAddress());
                jmbgField.setText(guest.getJmbg() == null ? "" : guest.getJmbg());
                phoneField.setText(guest.getPhone() == null ? "" : guest.getPhone());
                emailField.setText(guest.getEmail() == null ? "" : guest.getEmail());

                editedGuest = guest;

                Platform.runLater(() -> {
                    addGuestButton.setText(Localization.getMessage("settings.button.save"));
                });

            }
        });

        // Deletes with a blocking call and leaves edit mode; the table is not reloaded here.
        deleteButton.setOnAction(e -> {
            Guest guest = guestTable.getSelectionModel().getSelectedItem();

            if (guest != null) {
                ServerCommunicator.deleteGuest(guest.getId());
                clearGuestFields();

                editedGuest = null;
            }
        });

        cardReadButton.setOnAction(e -> dialogs.showReadDialogAndPerformRead());

        restartTimePickers();

        // Filtering runs only when Enter is pressed: a case-insensitive substring match on first
        // or last name ("mar" matches both "Marko" and "Omar"), wrapped in a new SortedList bound
        // to the table's sort order.
        filterTextField.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                filteredData.setPredicate(guest -> {
                    String searchWord = filterTextField.getText().toLowerCase();
                    return guest.getFirstName().toLowerCase().contains(searchWord) || guest.getLastName().toLowerCase().contains(searchWord);
                });

                SortedList<Guest> sortedData = new SortedList<>(filteredData);
                sortedData.comparatorProperty().bind(guestTable.comparatorProperty());
                guestTable.setItems(sortedData);
            }
        });

        hideElementsFromPms((true));

        // Any search text locks edit and delete, because the filtered table view and the form edit
        // flow are kept apart.
        filterTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            disableEditable(!filterTextField.getText().isEmpty());
        });

        changeLanguage();
    }


    /**
     * Sets every prompt, label, button, column header and the empty-table placeholder from the
     * current locale, posted to the FX thread so it can be called from any thread.
     */
    @Override
    public void changeLanguage() {
        Platform.runLater(() -> {

            firstnameField.setPromptText(Localization.getMessage("guests.textfield.placeholder.name"));
            lastnameField.setPromptText(Localization.getMessage("guests.guest.textfield.placeholder.lastname"));
            addressField.setPromptText(Localization.getMessage("guests.textfield.placeholder.address"));
            phoneField.setPromptText(Localization.getMessage("guests.textfield.placeholder.phone"));
            jmbgField.setPromptText(Localization.getMessage("guests.textfield.placeholder.id"));
            emailField.setPromptText(Localization.getMessage("guests.textfield.placeholder.email"));

            newGuestLabel.setText(Localization.getMessage("guests.label.guest"));
            reservationLabel.setText(Localization.getMessage("guests.label.reservation"));
            cardsLabel.setText(Localization.getMessage("guests.label.cards"));
            cardsLabel.setText(Localization.getMessage("guests.label.cards"));
            guestTableLabel.setText(Localization.getMessage("guests.label.guests"));
            searchLabel.setText(Localization.getMessage("guests.label.search"));
            invalidateCardLabel.setText(Localization.getMessage("guests.label.invalidate"));
            freeRoomLabel.setText(Localization.getMessage("guests.label.freerooms"));

            addGuestButton.setText(Localization.getMessage("guests.button.add.guest"));
            rentButton.setText(Localization.getMessage("guests.button.rent"));
            rentWithKeyButton.setText(Localization.getMessage("guests.button.rent.key"));
            writeCardButton.setText(Localization.getMessage("guests.button.write"));
            lostKeyButton.setText(Localization.getMessage("guests.button.lostkey"));
            invalidateCardButton.setText(Localization.getMessage("guests.button.invalidate"));

            nameColumn.textProperty().setValue(Localization.getMessage("guests.table.column.name"));
            lastNameColumn.textProperty().setValue(Localization.getMessage("guests.table.column.lastname"));
            addressCol.textProperty().setValue(Localization.getMessage("guests.table.column.address"));
            jmbgCol.textProperty().setValue(Localization.getMessage("guests.table.column.id"));
            phoneCol.textProperty().setValue(Localization.getMessage("guests.table.column.phone"));
            emailCol.textProperty().setValue(Localization.getMessage("guests.table.column.email"));

            guestTable.setPlaceholder(new Label(Localization.getMessage("global.table.placeholder")));

        });
    }

    /**
     * Reloads guests only while the search box is empty, so an active search is not overwritten.
     * The same check is repeated in the callback because the user may start typing while the
     * request runs. The previous selection is kept by index, filteredData is rebuilt over the new
     * sorted list, and then both combo box lists are refreshed.
     */
    @Override
    public void update() {
        if (filterTextField != null && filterTextField.getText().isEmpty())
            AsyncServerCommunicator.getGuests(new FutureCallback<HttpResponse>() {
                @Override
                public void completed(HttpResponse result) {
                    String response = HTTPUtils.getStringResponse(result);

                    List<Guest> guests = new Gson().fromJson(response, new TypeToken<ArrayList<Guest>>() {
                    }.getType());

                    Platform.runLater(() -> {
                        update = true;
                        if (filterTextField != null && filterTextField.getText().isEmpty()) {
                            int selectedIndex = 0;

                            if (guestTable.getSelectionModel().getSelectedIndex() != -1)
                                selectedIndex = guestTable.getSelectionModel().getSelectedIndex();

                            if (guests != null) {
                                ObservableList<Guest> data = FXCollections.observableArrayList(guests);
                                SortedList<Guest> sortedData = new SortedList<>(data);
                                sortedData.comparatorProperty().bind(guestTable.comparatorProperty());
                                guestTable.setItems(sortedData);

                                guestTable.getSelectionModel().select(selectedIndex);

                                filteredData = new FilteredList<>(sortedData);

                                updateGuestRoomList();
                                updateAvailableRooms();

                                update = false;
                            }
                        }

                    });
                }

                @Override
                public void failed(Exception ex) {

                }

                @Override
                public void cancelled() {

                }
            });

    }

    /**
     * Used as the key for triggerUpdate; rentARoom passes it to refresh this screen after a rent.
     */
    @Override
    public Class getControllerClass() {
        return Guest.class;
    }

    @Override
    public void hideElementsFromPms(boolean hide) {
        Platform.runLater(() -> {
        });
    }
}
