/*
 * Drives a three-tab dialog in which an operator works through pending key requests from the
 * server by writing, reading or deleting cards. update() sends three asynchronous queries, and
 * each reply callback refills its tab's combo box through updateRequestComboBox on the JavaFX
 * thread, keeping the previous position and, for write and delete, counting requests for the same
 * room. The write and delete buttons hand the card process to two inner CardTemplate subclasses,
 * whose overrides lock the buttons, show card, communication and verification status in their own
 * tab, and mark the selected request handled once verification succeeds. The read button starts a
 * daemon thread that polls a Modbus card reader until the Done button clears okToRead, a flag both
 * threads share.
 */
package com.velvefen.toccata.client.display.controllers.key.conc.pms;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.display.controllers.key.abs.CardTemplate;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.notifications.NotificationManager;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.date.GlobalDateFormat;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.model.keys.KeyRequestType;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.springframework.beans.factory.annotation.Autowired;

@org.springframework.stereotype.Component
public class PmsKeyDialogController implements Initializable, ControllerUpdater, Polyglot {

    @FXML
    private ImageView personImageView;
    @FXML
    private ImageView roomImageView;
    @FXML
    private ImageView startDateImageViiew;
    @FXML
    private ImageView expirationDateImageView;

    @FXML
    private Button closeButton;
    @FXML
    private Button writeButton;
    @FXML
    private Button readButton;
    @FXML
    private Button deleteButton;
    @FXML
    private Button doneButton;
    @FXML
    private Button clearButton;

    /**
     * Package-private so the three request callbacks in this package can refill these combo boxes.
     */
    @FXML
    ComboBox<KeyIssueRequest> keyWriteRequestComboBox;
    @FXML
    ComboBox<KeyIssueRequest> keyReadRequestComboBox;
    @FXML
    ComboBox<KeyIssueRequest> keyDeleteRequestComboBox;

    @FXML
    private ImageView cardImageView;
    @FXML
    private ImageView cardImageView1;

    /**
     * Package-private count labels. The write callback passes requestsNumberLabel and the delete
     * callback passes deleteRequestNumberLabel, while the read tab has no count label.
     */
    @FXML
    Label requestsNumberLabel;
    @FXML
    Label deleteRequestNumberLabel;

    @FXML
    private Label roomWriteLabel;
    @FXML
    private Label cardOnHolderWriteLabel;
    @FXML
    private Label communicationWriteLabel;
    @FXML
    private Label verificationWritelabel;

    @FXML
    private Label roomDeleteLabel;
    @FXML
    private Label cardOnHolderDeleteLabel;
    @FXML
    private Label communicationDeleteLabel;
    @FXML
    private Label verificationDeleteLabel;

    //read form
    @FXML
    private Label roomReadNameLabel;
    @FXML
    private Label roomReadNumberLabel;
    @FXML
    private Label roomReadStartDateLabel;
    @FXML
    private Label roomReadEndDateLabel;

    /**
     * Tab-pane header strips; a click on one selects its tab, and setActive paints the strip of
     * the selected tab gold.
     */
    @FXML
    public AnchorPane containerPane;
    @FXML
    public VBox mainPMSPane;
    @FXML
    private TabPane mainTabPane;
    @FXML
    private Tab writeTab, readTab, deleteTab;

    /**
     * Status images and labels without a suffix belong to the write tab and are driven by
     * PmsWriter. The ones ending in 1 belong to the delete tab and are driven by Deleter.
     */
    @FXML
    public ImageView verifyImageView;
    @FXML
    public ImageView writeImageView;
    @FXML
    public ImageView cardOnHolderImageView;
    @FXML
    public ImageView cardOnHolderGreyView;
    @FXML
    public ImageView communicationGreyView;
    @FXML
    public ImageView verificationGreyView;

    @FXML
    public ImageView verifyImageView1;
    @FXML
    public ImageView writeImageView1;
    @FXML
    public ImageView cardOnHolderImageView1;
    @FXML
    public ImageView cardOnHolderGreyView1;
    @FXML
    public ImageView communicationGreyView1;
    @FXML
    public ImageView verificationGreyView1;

    @FXML
    public Label cardOnHolderLabel;
    @FXML
    public Label communicationLabel;
    @FXML
    public Label verificationLabel;
    @FXML
    public Label nameLabel;
    @FXML
    public Label roomLabel;
    @FXML
    public Label startDateLabel;
    @FXML
    public Label endDateLabel;

    @FXML
    public Label writeNotificationLabel;
    @FXML
    public Label readNotificationLabel;
    @FXML
    public Label deleteNotificationLabel;

    @FXML
    public Label cardOnHolderLabel1;
    @FXML
    public Label communicationLabel1;
    @FXML
    public Label verificationLabel1;


    @FXML
    public StackPane writeNotifications;
    @FXML
    public StackPane readNotifications;
    @FXML
    public StackPane deleteNotifications;

    @Autowired
    private Dialogs dialogs;
    @Autowired
    private ControllerManager controllerManager;
    @Autowired
    private NotificationManager notificationManager;
    @Autowired
    private ModbusUtils modbusUtils;
    /**
     * Spring-injected instances of the inner classes below, which run the delete and write card
     * processes.
     */
    @Autowired
    private PmsKeyDialogController.Deleter deleter;
    @Autowired
    private PmsKeyDialogController.PmsWriter pmsWriter;

    public boolean dialogVisible = false;
    /**
     * Loop flag for the reader thread: read() sets it true on start, and the Done button clears it
     * to end the polling loop.
     */
    private boolean okToRead = true;
    /**
     * Sent as the room of the read request when Done is pressed, then emptied; read() also empties
     * it at the start of each run.
     */
    private String readRoomNumber = "";
    /**
     * Read request captured when a read run starts; the polling loop only runs if one was
     * selected.
     */
    private KeyIssueRequest selectedRequest = null;
    /**
     * Reads the cards the server finds for a card id; their reservation dates arrive as strings in
     * the global reservation format, as in the card read dialog.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class,
                    (JsonDeserializer<LocalDate>) (json, type, jsonDeserializationContext)
                            -> LocalDate.parse(json.getAsJsonPrimitive().getAsString(), GlobalDateFormat.getGlobalReservationFormat())).create();

    /**
     * Call each time the dialog is shown, so the write and delete status panels drop any images
     * and texts left from the previous card process.
     */
    public void onShow() {
        dialogVisible = true;
        pmsWriter.reset();
        deleter.reset();
    }

    /**
     * Each callback gets the index selected right now, so the refill can put the selection back.
     * The three replies may arrive in any order, and each one touches only its own combo box.
     */
    @Override
    public void update() {
        AsyncServerCommunicator.getActiveRequestsByType(KeyRequestType.WRITE, new WriteRequestCallback(this, keyWriteRequestComboBox.getSelectionModel().getSelectedIndex()));
        AsyncServerCommunicator.getActiveRequestsByType(KeyRequestType.READ, new ReadRequestCallback(this, keyReadRequestComboBox.getSelectionModel().getSelectedIndex()));
        AsyncServerCommunicator.getActiveRequestsByType(KeyRequestType.DELETE, new DeleteRequestCallback(this, keyDeleteRequestComboBox.getSelectionModel().getSelectedIndex()));
    }

    @Override
    public Class getControllerClass() {
        return KeyIssueRequest.class;
    }

    /**
     * Callbacks run on an HTTP client thread, so the UI work is posted to the JavaFX thread. The
     * count is the number of requests in the list whose room number matches the selected request's
     * room, the selected one included. For example, with rooms 101, 101 and 205 and index 0
     * selected, the room is "101" and the label shows 2. Room numbers are compared as strings via
     * String.valueOf.
     */
    final void updateRequestComboBox(ComboBox<KeyIssueRequest> combobox, List<KeyIssueRequest> krList, int selectedIndex, Label amountLabel) {
        Platform.runLater(
                () -> {
                    combobox.setItems(FXCollections.observableArrayList(krList));
                    combobox.getSelectionModel().select(selectedIndex);
                    // An index of -1 means nothing was selected when the query was sent, so the
                    // first request is chosen instead. With an empty list nothing gets selected,
                    // and the count stays 0.
                    if (selectedIndex == -1) {
                        combobox.getSelectionModel().selectFirst();
                    }
                    int numOfRequests = 0;
                    KeyIssueRequest kr = combobox.getSelectionModel().getSelectedItem();
                    // With no selection, or a selected request without a reservation or room, no
                    // counting happens and the label shows 0.
                    if (kr != null && kr.getReservation() != null && kr.getReservation().getRoom() != null) {
                        String roomNumber = String.valueOf(combobox.getSelectionModel().getSelectedItem()
                                .getReservation().getRoom().getRoomNumber());
                        for (KeyIssueRequest kReq : krList) {
                            if (kReq.getReservation() != null && kReq.getReservation().getRoom() != null && String.valueOf(kReq.getReservation().getRoom().getRoomNumber()).equals(roomNumber)) {
                                numOfRequests++;
                            }
                        }
                    }
                    // The read tab passes null because it has no count label.
                    if (amountLabel != null) {
                        amountLabel.setText(String.valueOf(numOfRequests));
                    }
                }
        );
    }

    /**
     * Styles all three strips grey first and the given one gold last, so the gold style is not
     * overwritten by the reset. A null argument leaves every strip unchanged.
     */
    private void setActive(StackPane active) {
        if (active != null) {
            this.writeNotifications.setStyle("-fx-background-radius: 0 4 0 0;\n"
                    + "-fx-border-radius: 0 3 0 0;\n"
                    + "-fx-border-color: gray;\n"
                    + "-fx-border-width:1;\n"
                    + "-fx-background-color: linear-gradient(#d2d2d2, #919191);");
            this.readNotifications.setStyle("-fx-background-radius: 0 4 0 0;\n"
                    + "-fx-border-radius: 0 3 0 0;\n"
                    + "-fx-border-color: gray;\n"
                    + "-fx-border-width:1;\n"
                    + "-fx-background-color: linear-gradient(#d2d2d2, #919191);");
            this.deleteNotifications.setStyle("-fx-background-radius: 0 4 0 0;\n"
                    + "-fx-border-radius: 0 3 0 0;\n"
                    + "-fx-border-color: gray;\n"
                    + "-fx-border-width:1;\n"
                    + "-fx-background-color: linear-gradient(#d2d2d2, #919191);");

            active.setStyle("-fx-background-radius: 0 4 0 0;\n"
                    + "-fx-border-radius: 0 3 0 0;\n"
                    + "-fx-border-color: \"#c48d01\";\n"
                    + "-fx-border-width:1;\n"
                    + "-fx-background-color: linear-gradient(#f8c60f, #cea305);");
        }
    }

    /**
     * With disable true, all tabs are disabled and then the given tab is re-enabled, which keeps
     * the user on it. For example, (readTab, true) leaves only Read usable, and (null, false)
     * enables all three.
     */
    private void setActiveTab(Tab tab, boolean disable) {
        writeTab.setDisable(disable);
        readTab.setDisable(disable);
        deleteTab.setDisable(disable);

        if (tab != null) {
            tab.setDisable(!disable);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        personImageView.setImage(Images.getSivoGost());
        roomImageView.setImage(Images.getSivoAdresa());
        startDateImageViiew.setImage(Images.getSivoKalendar());
        expirationDateImageView.setImage(Images.getSivoKalendar());

        // A click on a strip only selects the tab; the selection listener below then does the
        // highlighting.
        writeNotifications.addEventHandler(MouseEvent.MOUSE_PRESSED, e -> mainTabPane.getSelectionModel().select(writeTab));
        readNotifications.addEventHandler(MouseEvent.MOUSE_PRESSED, e -> mainTabPane.getSelectionModel().select(readTab));
        deleteNotifications.addEventHandler(MouseEvent.MOUSE_PRESSED, e -> mainTabPane.getSelectionModel().select(deleteTab));

        mainTabPane.getSelectionModel().selectedItemProperty().addListener(
                (InvalidationListener) e -> {
                    // Maps the selected index to a strip, so the tab order in the pane must stay
                    // write, read, delete.
                    switch (mainTabPane.getSelectionModel().getSelectedIndex()) {
                        case 0:
                            setActive(writeNotifications);
                            break;
                        case 1:
                            setActive(readNotifications);
                            break;
                        case 2:
                            setActive(deleteNotifications);
                            break;
                        default:
                            break;
                    }
                });

        closeButton.setOnAction(e -> {
            dialogs.hidePmsDialog();
        });

        // Does nothing unless a write request is selected. pmsWriter runs in write mode, and its
        // overrides below supply the reservation id and status updates.
        writeButton.setOnAction(e -> {
            if (keyWriteRequestComboBox.getSelectionModel().getSelectedItem() != null) {
                pmsWriter.write(CardTemplate.Mode.WRITE);
            }
        });

        // Read is locked and Done unlocked so that only Done can end the run. The polling loop
        // blocks between reads, so it runs on a daemon thread, keeping the JavaFX thread free and
        // not holding the JVM open on exit.
        readButton.setOnAction(e -> {
            readButton.setDisable(true);
            doneButton.setDisable(false);
            okToRead = false;
            Thread t1 = new Thread(this::read);
            t1.setDaemon(true);
            t1.start();
        });

        // Clearing okToRead makes the reader thread leave its loop after its current sleep. The
        // selected read request is then marked handled with readRoomNumber as its room and sent to
        // the server, and readRoomNumber is emptied for the next run.
        doneButton.setOnAction(e -> {
            okToRead = false;
            readButton.setDisable(false);
            doneButton.setDisable(true);
            modbusUtils.disconnect();
            KeyIssueRequest kr = keyReadRequestComboBox.getSelectionModel().getSelectedItem();
            if(kr != null) {
                kr.setHandled(true);
                kr.setRoom(readRoomNumber);
                readRoomNumber = "";
                ServerCommunicator.handleKeyRequest(kr);
            }
        });

        // Does nothing unless a delete request is selected; deleter runs in delete mode and
        // reports through the delete tab's status fields.
        deleteButton.setOnAction(e -> {
            if (keyDeleteRequestComboBox.getSelectionModel().getSelectedItem() != null) {
                deleter.write(CardTemplate.Mode.DELETE);
            }
        });

        // Marks every request listed in the current tab as handled and sends each one to the
        // server. The combo box itself is not emptied here; its list changes on the next update().
        clearButton.setOnAction(e -> {
            if (mainPMSPane != null) {
                Tab t = mainTabPane.getSelectionModel().getSelectedItem();
                if (t != null) {
                    if (t.equals(writeTab)) {
                        keyWriteRequestComboBox.getItems().forEach(kr -> {
                            kr.setHandled(true);
                            ServerCommunicator.handleKeyRequest(kr);
                        });
                    } else if (t.equals(readTab)) {
                        keyReadRequestComboBox.getItems().forEach(kr -> {
                            kr.setHandled(true);
                            ServerCommunicator.handleKeyRequest(kr);
                        });
                    } else if (t.equals(deleteTab)) {
                        keyDeleteRequestComboBox.getItems().forEach(kr -> {
                            kr.setHandled(true);
                            ServerCommunicator.handleKeyRequest(kr);
                        });
                    }
                }
            }
        });

        // The card and grey status images of both tabs are set in a later JavaFX pulse, after
        // initialize returns.
        Platform.runLater(() -> {
            cardImageView.setImage(Images.getKr());
            cardImageView1.setImage(Images.getKr());

            cardOnHolderGreyView.setImage(Images.getSivoKartica());
            communicationGreyView.setImage(Images.getKomunikacija());
            verificationGreyView.setImage(Images.getVerifikacija());

            cardOnHolderGreyView1.setImage(Images.getSivoKartica());
            communicationGreyView1.setImage(Images.getKomunikacija());
            verificationGreyView1.setImage(Images.getVerifikacija());

        });

        comboboxFont(keyWriteRequestComboBox);
        comboboxFont(keyDeleteRequestComboBox);
        comboboxFont(keyReadRequestComboBox);

        // The tab listener only fires on a change, so the write strip, shown first, is highlighted
        // by hand.
        setActive(writeNotifications);

        changeLanguage();
    }

    /**
     * Replaces the button cell, the part showing the chosen request, with one that uses an
     * 18-point font and shows the request's toString text.
     */
    private void comboboxFont(ComboBox<KeyIssueRequest> comboBox) {
        comboBox.setButtonCell(
                new ListCell<KeyIssueRequest>() {
                    @Override
                    protected void updateItem(KeyIssueRequest item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            setStyle("-fx-font-size:18");
                            setText(item.toString());
                        } else {
                            setStyle("-fx-font-size:18");
                        }
                    }
                });
    }

    /**
     * Runs on the reader thread started by the Read button. With no read request selected, the
     * loop is skipped and only the cleanup at the end runs. Each pass asks the reader for a card
     * id. An empty or "0" id means no card, so the labels are reset and the next poll comes after
     * 500 ms. Otherwise the id is parsed as a long, where a non-numeric id throws
     * NumberFormatException, and the cards found for it are shown, with 1000 ms before the next
     * poll.
     */
    public void read() {
        modbusUtils.connect();
        okToRead = true;
        readRoomNumber = "";
        selectedRequest = null;
        if (keyReadRequestComboBox != null && keyReadRequestComboBox.getSelectionModel().getSelectedItem() != null) {
            selectedRequest = keyReadRequestComboBox.getSelectionModel().getSelectedItem();
        }
        if (selectedRequest != null) {
            // Locks the user on the read tab while polling; posted to the JavaFX thread because
            // this method runs off it.
            Platform.runLater(() -> setActiveTab(readTab, true));
            while (okToRead) {
                String readId = modbusUtils.readCardId();
                System.out.println(readId);
                if (readId.isEmpty() || readId.equals("0")) {
                    resetRead();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The server replies with reservation dates as strings, which the gson field
                    // parses into LocalDate.
                    List<Card> res = ServerCommunicator.getCardsByCardId(Long.parseLong(readId), gson);
                    if (res != null && !res.isEmpty()) {
                        // show the card on the panel
                        Card card = res.get(0);
                        // Only the first match is shown. A guest card leaves the labels as they
                        // were, and any other type with a staff member shows the staff name and
                        // role in the name and room labels.
                        switch (card.getType()) {
                            case GUEST:
                                break;
                            default:
                                if (card.getStaff() != null) {
                                    setName(card.getStaff().toString());
                                    setRoom(card.getStaff().getStaffRole().toString());
                                }
                                break;
                        }
                    } else {
                        resetRead();
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // After the loop ends, all tabs are enabled again, the labels go back to placeholders and
        // the reader is disconnected.
        Platform.runLater(() -> setActiveTab(null, false));
        resetRead();
        modbusUtils.disconnect();
    }

    /**
     * Puts "..." in all four read labels; used when no card is on the reader or no card matches.
     */
    private void resetRead() {
        setName("...");
        setRoom("...");
        setStartDate("...");
        setExpirationDate("...");
    }

    /**
     * These setters post to the JavaFX thread, so the reader thread can call them.
     */
    public void setName(String name) {
        Platform.runLater(() -> nameLabel.setText(name));
    }

    public void setRoom(String room) {
        Platform.runLater(() -> {
            roomLabel.setText(room);
        });
    }

    private void setStartDate(String startDate) {
        Platform.runLater(() -> startDateLabel.setText(startDate));
    }

    private void setExpirationDate(String endDate) {
        Platform.runLater(() -> endDateLabel.setText(endDate));
    }

    public AnchorPane getContainerPane() {
        return this.containerPane;
    }

    @Override
    public void changeLanguage() {
        // Runs on the JavaFX thread, so it can be called from any thread. The write, read and
        // delete buttons reuse their tab title keys.
        Platform.runLater(() -> {
            writeTab.setText(Localization.getMessage("pms.tab.write"));
            readTab.setText(Localization.getMessage("pms.tab.read"));
            deleteTab.setText(Localization.getMessage("pms.tab.delete"));
            writeButton.setText(Localization.getMessage("pms.tab.write"));
            readButton.setText(Localization.getMessage("pms.tab.read"));
            deleteButton.setText(Localization.getMessage("pms.tab.delete"));
            closeButton.setText(Localization.getMessage("global.button.close"));
            clearButton.setText(Localization.getMessage("global.button.clear"));

            roomWriteLabel.setText(Localization.getMessage("pms.room.label"));
            cardOnHolderWriteLabel.setText(Localization.getMessage("pms.card.on.holder.label"));
            communicationWriteLabel.setText(Localization.getMessage("pms.comunication"));
            verificationWritelabel.setText(Localization.getMessage("pms.verification"));

            roomReadNameLabel.setText(Localization.getMessage("pms.read.name"));
            roomReadNumberLabel.setText(Localization.getMessage("pms.read.number"));
            roomReadStartDateLabel.setText(Localization.getMessage("pms.read.start.date"));
            roomReadEndDateLabel.setText(Localization.getMessage("pms.read.end.date"));

            roomDeleteLabel.setText(Localization.getMessage("pms.room.label"));
            cardOnHolderDeleteLabel.setText(Localization.getMessage("pms.card.on.holder.label"));
            communicationDeleteLabel.setText(Localization.getMessage("pms.comunication"));
            verificationDeleteLabel.setText(Localization.getMessage("pms.verification"));

        });
    }

    /**
     * Status hooks for the write tab, using the write tab fields without a suffix.
     */
    @org.springframework.stereotype.Component
    class PmsWriter extends CardTemplate {

        @Override
        public void disableDuringProcess() {
            writeButton.setDisable(true);
            closeButton.setDisable(true);
            readButton.setDisable(true);
            deleteButton.setDisable(true);
        }

        @Override
        public void enableAfterProcess() {
            writeButton.setDisable(false);
            closeButton.setDisable(false);
            readButton.setDisable(false);
            deleteButton.setDisable(false);
        }

        /**
         * Returns the internal vault id of the selected request's reservation, or 0 when there is
         * no selected request or it has no reservation.
         */
        @Override
        public long preProcess() {
            KeyIssueRequest kr = keyWriteRequestComboBox.getSelectionModel().getSelectedItem();
            if (kr != null && kr.getReservation() != null) {
                return kr.getReservation().getIdVault().getInternalID();
            } else {
                return 0;
            }
        }

        /**
         * Puts the write tab's three status images back to the loading image and their labels back
         * to the reset text.
         */
        @Override
        public void reset() {
            Platform.runLater(() -> {
                verifyImageView.setImage(Images.getLoadingImage());
                writeImageView.setImage(Images.getLoadingImage());
                cardOnHolderImageView.setImage(Images.getLoadingImage());
                cardOnHolderLabel.setText(Localization.getMessage("pms.card.reset"));
                communicationLabel.setText(Localization.getMessage("pms.card.reset"));
                verificationLabel.setText(Localization.getMessage("pms.card.reset"));
            });
        }

        /**
         * Only the close button is unlocked here, so the user can leave the dialog after a
         * missing-card failure.
         */
        @Override
        public void cardMissingFailure() {
            Platform.runLater(() -> {
                cardOnHolderImageView.setImage(Images.getCardOut());
                cardOnHolderLabel.setText(Localization.getMessage("pms.card.on.holder.missing"));
                closeButton.setDisable(false);
            });
        }

        @Override
        public void cardPresent() {
            Platform.runLater(() -> {
                cardOnHolderImageView.setImage(Images.getCardIn());
                cardOnHolderLabel.setText(Localization.getMessage("pms.card.on.holder.present"));
            });
        }

        @Override
        public void communicationSuccess() {
            Platform.runLater(() -> {
                writeImageView.setImage(Images.getCardOK());
                communicationLabel.setText(Localization.getMessage("pms.card.communication.ok"));
            });
        }

        /**
         * The request is marked handled and sent to the server before the success image is shown.
         * With no selected request, nothing is sent and the panel stays unchanged.
         */
        @Override
        public void verificationSucess() {
            KeyIssueRequest kr = keyWriteRequestComboBox.getSelectionModel().getSelectedItem();

            if (kr != null) {
                kr.setHandled(true);
                ServerCommunicator.handleKeyRequest(kr);

                Reservation res = kr.getReservation();
                if (res != null && res.getGuest() != null && res.getRoom() != null) {
                }

                Platform.runLater(() -> {
                    verifyImageView.setImage(Images.getCardOK());
                    verificationLabel.setText(Localization.getMessage("pms.card.verification.ok"));
                });
            }
        }

        @Override
        public void communicationFailure() {
            Platform.runLater(() -> {
                writeImageView.setImage(Images.getCardNotOK());
                communicationLabel.setText(Localization.getMessage("pms.card.communication.notok"));
            });
        }

        @Override
        public void verificationFailure() {
            Platform.runLater(() -> {
                verifyImageView.setImage(Images.getCardNotOK());
                verificationLabel.setText(Localization.getMessage("pms.card.verificatio.notok"));
            });
        }
    }

    /**
     * Same hooks as PmsWriter, but for the delete tab and its fields ending in 1.
     */
    @org.springframework.stereotype.Component
    class Deleter extends CardTemplate {

        @Override
        public void disableDuringProcess() {
            writeButton.setDisable(true);
            closeButton.setDisable(true);
            readButton.setDisable(true);
            deleteButton.setDisable(true);
        }

        @Override
        public void enableAfterProcess() {
            writeButton.setDisable(false);
            closeButton.setDisable(false);
            readButton.setDisable(false);
            deleteButton.setDisable(false);
        }

        /**
         * Always returns 0: deleting needs no reservation id, unlike writing.
         */
        @Override
        public long preProcess() {
            return 0;
        }

        @Override
        public void reset() {
            Platform.runLater(() -> {
                verifyImageView1.setImage(Images.getLoadingImage());
                writeImageView1.setImage(Images.getLoadingImage());
                cardOnHolderImageView1.setImage(Images.getLoadingImage());
                cardOnHolderLabel1.setText(Localization.getMessage("pms.card.reset"));
                communicationLabel1.setText(Localization.getMessage("pms.card.reset"));
                verificationLabel1.setText(Localization.getMessage("pms.card.reset"));
            });
        }

        /**
         * Unlike the writer, this unlocks the delete button rather than close, so the user can
         * retry after placing a card.
         */
        @Override
        public void cardMissingFailure() {
            Platform.runLater(() -> {
                cardOnHolderImageView1.setImage(Images.getCardOut());
                cardOnHolderLabel1.setText(Localization.getMessage("pms.card.on.holder.missing"));
                deleteButton.setDisable(false);
            });
        }

        @Override
        public void cardPresent() {
            Platform.runLater(() -> {
                cardOnHolderImageView1.setImage(Images.getCardIn());
                cardOnHolderLabel1.setText(Localization.getMessage("pms.card.on.holder.present"));
            });
        }

        @Override
        public void communicationSuccess() {
            Platform.runLater(() -> {
                writeImageView1.setImage(Images.getCardOK());
                communicationLabel1.setText(Localization.getMessage("pms.card.communication.ok"));
            });
        }

        /**
         * Marks the selected delete request handled and sends it to the server, then shows the
         * success status. With no selection, nothing happens.
         */
        @Override
        public void verificationSucess() {
            KeyIssueRequest kr = keyDeleteRequestComboBox.getSelectionModel().getSelectedItem();
            if (kr != null) {
                kr.setHandled(true);
                ServerCommunicator.handleKeyRequest(kr);
                Platform.runLater(() -> {
                    verifyImageView1.setImage(Images.getCardOK());
                    verificationLabel1.setText(Localization.getMessage("pms.card.verification.ok"));
                });
            }
        }

        @Override
        public void communicationFailure() {
            Platform.runLater(() -> {
                writeImageView1.setImage(Images.getCardNotOK());
                communicationLabel1.setText(Localization.getMessage("pms.card.communication.notok"));
            });
        }

        @Override
        public void verificationFailure() {
            Platform.runLater(() -> {
                verifyImageView1.setImage(Images.getCardNotOK());
                verificationLabel1.setText(Localization.getMessage("pms.card.verificatio.notok"));
            });
        }
    }
}
