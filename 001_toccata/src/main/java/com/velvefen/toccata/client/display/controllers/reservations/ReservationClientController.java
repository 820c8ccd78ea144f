/*
 * Drives the reservations screen: it fetches reservations from the server and shows them in a
 * sortable, filterable table, in a list of distinct rooms and in a per-room list, and it opens
 * card-writing dialogs for them. update() brings in fresh data, and its FX-thread callback stores
 * latestReservations, which the room list, the per-room list and the new-reservation check all
 * read. New ACTIVE reservations whose ids are above latestReservationId go into
 * ReservationsBuffer. A chain of timelines then writes them one after another by polling
 * ReservationCardWriter's finishedWriting flag. ReservationCardWriter passes card-process
 * callbacks on to the shared write dialog and records the outcome on the server and in the buffer.
 */
package com.velvefen.toccata.client.display.controllers.reservations;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.display.controllers.key.abs.CardTemplate;
import com.velvefen.toccata.client.display.controllers.key.conc.WriteDialogController;
import com.velvefen.toccata.client.display.controllers.key.conc.WriterController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.utils.ReservationsBuffer;
import com.velvefen.toccata.resources.date.GlobalDateFormat;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.model.reservation.KeyStatus;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.sectron.Sectron;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.util.Duration;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ReservationClientController implements Initializable, Polyglot, ControllerUpdater {

    @Autowired
    private Dialogs dialogs;

    @Autowired
    private ControllerManager controllerManager;

    @Autowired
    private ReservationCardWriter reservationCardWriter;

    /**
     * Builds the columns of reservationsTable in initialize() and holds the key start time used by
     * updateReservationStartTime().
     */
    @Autowired
    private ReservationTableViewManager reservationTableManager;

    @FXML
    private TableView<Reservation> reservationsTable;

    @FXML
    private Label reservationTableLabel;

    @FXML
    private Label reservationLabel;

    @FXML
    private Label cardsLabel;

    @FXML
    private Label searchRoomsLabel;

    @FXML
    private Label roomsLabel;

    @FXML
    private Label reservationsPerRoomlabel;

    @FXML
    private Label searchLabel;

    @FXML
    private Label writeBtn2ndRow;

    @FXML
    private Button writeCardButton;

    @FXML
    private Button writeCardAndSectronButton;

    @FXML
    private Button cardReadButton;

    @FXML
    private Button lastReservationButton;

    @FXML
    private Button lostKeyButton;

    @FXML
    private Button invalidateCardButton;

    @FXML
    private Tooltip tooltipWrite;

    @FXML
    private Tooltip tooltipWriteSectron;

    @FXML
    private Tooltip tooltipLast;

    @FXML
    private Tooltip tooltipLostKey;

    @FXML
    private Tooltip tooltipInvalidate;

    @FXML
    private Tooltip tooltipRead;

    @FXML
    private ListView<Reservation> reservationsByRoomListView;

    @FXML
    private ListView<Room> roomsByReservationListView;

    @FXML
    private TextField roomFilterTextField;

    @FXML
    private TextField filterTextField;

    /**
     * Wraps the room set built in update(); filterRoomList() sets its predicate and copies the
     * matching rooms into the room list.
     */
    private FilteredList<Room> filteredRoomData;
    /**
     * Wraps the sorted table data and is rebuilt on every table update, so the Enter-key search
     * always filters the newest data; it stays null until the first update arrives.
     */
    private FilteredList<Reservation> filteredReservationData;
    /**
     * Full result of the last successful server fetch, assigned only on the FX thread in update();
     * the local per-room view and the new-reservation check read it.
     */
    private List<Reservation> latestReservations;
    /**
     * Distinct rooms of the last fetch, kept so clearFilter() can restore the unfiltered room
     * list.
     */
    private Set<Room> latestRoomReservations;
    /**
     * True only while selectLatestReservation selects a room, so that roomSelectListener does not
     * overwrite the chosen reservation with a null-selection refresh.
     */
    private boolean latestSelection;
    private boolean filterSelection;

    private static final Logger log = LoggerFactory.getLogger(ReservationClientController.class);

    /**
     * Parses LocalDate fields from strings in the global reservation format; it is used both for
     * incoming reservation lists and for the card sent to the server in verificationSucess().
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class,
                    (JsonDeserializer<LocalDate>) (json, type, jsonDeserializationContext)
                            -> LocalDate.parse(json.getAsJsonPrimitive().getAsString(), GlobalDateFormat.getGlobalReservationFormat())).create();

    /**
     * Polling interval in milliseconds between checks of whether the writer is free for the next
     * buffered reservation.
     */
    private final int CARD_WRITER_SCHEDULING_DELAY = 1000;
    /**
     * Pause in milliseconds between hiding the finished write dialog and opening the next one.
     */
    private final int CARD_WRITER_WRITING_DELAY = 1000;

    /**
     * Highest reservation id already seen; only reservations with a larger id count as new and can
     * be written automatically.
     */
    private int latestReservationId = 0;
    /**
     * While true, the next update records existing ids as already seen instead of treating them as
     * new.
     */
    private boolean firstUpdate = true;
    /**
     * Static, so the flag set through setWriterPortConnected() is shared by every instance;
     * scheduleCardWriting() reads it before each poll.
     */
    private static boolean writerPortConnected = true;

    // ============================================== UI HANDLING ==============================================

    private void updateReservationsByRoomList() {
        // Fetches the selected room's reservations from the server instead of filtering locally;
        // with no room selected the list is simply cleared.
        if (roomsByReservationListView.getSelectionModel().getSelectedItem() != null) {
            AsyncServerCommunicator.getReservationsByRoom(roomsByReservationListView.getSelectionModel().getSelectedItem().getRoomNumber(), new FutureCallback<HttpResponse>() {
                @Override
                public void completed(HttpResponse result) {
                    String response = HTTPUtils.getStringResponse(result);
                    // The TypeToken supplies the generic ArrayList<Reservation> type that Gson
                    // cannot infer from the raw class.
                    List<Reservation> reservations = gson.fromJson(response, new TypeToken<ArrayList<Reservation>>() {
                    }.getType());
                    Platform.runLater(() -> {
                        // Keeps the previous selection by position, falling back to index 0 when
                        // nothing was selected, so a refresh does not move the user's highlight
                        // needlessly.
                        int selelctedIndex = 0;
                        if (reservationsByRoomListView.getSelectionModel().getSelectedIndex() != -1) {
                            selelctedIndex = reservationsByRoomListView.getSelectionModel().getSelectedIndex();
                        }
                        reservationsByRoomListView.getItems().setAll(reservations);
                        if (reservationsByRoomListView.getItems().size() > 0) {
                            reservationsByRoomListView.getSelectionModel().select(selelctedIndex);
                        }
                    });
                }

                // Failed and cancelled requests leave the per-room list as it was.
                @Override
                public void failed(Exception ex) {

                }

                @Override
                public void cancelled() {

                }
            });
        } else {
            Platform.runLater(() -> reservationsByRoomListView.getItems().clear());
        }
    }

    /**
     * Selects the room of the reservation with the highest id. If the same
     * room was already selected, it selects the room again but forces list
     * items to refresh for the selected reservation.
     */

    private void selectLatestReservation() {
        if (latestReservations != null && !latestReservations.isEmpty()) {
            // Picks the newest reservation by id; for ids 3, 9 and 7 it selects id 9.
            Reservation latestReservation = Collections.max(latestReservations, Comparator
                    .comparingInt(Reservation::getId));
            log.info(latestReservation.toString());

            final Room reservationRoom = latestReservation.getRoom();
            Platform.runLater(() -> {
                latestSelection = true;
                // The filter is cleared first so that the room being selected is present in the
                // list again.
                clearFilter();
                roomsByReservationListView.getSelectionModel().select(reservationRoom);
                // Passing the reservation, rather than null, makes the per-room list select and
                // scroll to that reservation instead of the first one.
                updateReservationByRoomsLocally(latestReservation);
                latestSelection = false;
            });
        }
    }

    /**
     * Opens the write dialog in WRITE mode for reservationCardWriter's current reservation; the
     * caller must set that reservation first, because the guest name and room number are read from
     * it here.
     */
    private void issueAKey() {
        // An empty room list blocks a manual write, but an automatic buffered write still goes
        // ahead regardless of what is shown.
        if (roomsByReservationListView.getItems().isEmpty()
                && !reservationCardWriter.isWritingKeyForLatestReservationAutomatically()) {
            dialogs.showFeedbackMessage("global.message.no.such.reservation");
        } else {
            String guestInfo = reservationCardWriter.reservation.getGuest().getFirstName()
                    + ", " + reservationCardWriter.reservation.getRoom().getRoomNumber();

            controllerManager.getWriterController().setTitle(WriterController.Title.CARD_FOR_RESERVATION, guestInfo);
            dialogs.showWriteDialog(reservationCardWriter, CardTemplate.Mode.WRITE);
        }
    }

    private void filterRoomList() {
        // Matches substrings of the room number, so the text 10 keeps rooms 10, 101 and 310; empty
        // text keeps every room.
        filteredRoomData.setPredicate(room -> {
            String searchWord = roomFilterTextField.getText().toLowerCase();
            return String.valueOf(room.getRoomNumber()).toLowerCase().contains(searchWord);
        });
        roomsByReservationListView.getItems().setAll(filteredRoomData);

        // The flag surrounds the first-row selection, which fires roomSelectListener and then the
        // server fetch for that room.
        filterSelection = true;
        roomsByReservationListView.getSelectionModel().selectFirst();
        updateReservationsByRoomList();
        filterSelection = false;
    }

    private void clearFilter() {
        // Only does work when a filter is actually active, so an empty field leaves the current
        // list and its selection alone.
        if (latestRoomReservations != null && roomFilterTextField != null && !roomFilterTextField.getText().isEmpty()) {
            roomFilterTextField.setText("");
            roomsByReservationListView.getItems().setAll(latestRoomReservations);
        }
    }

    /**
     * Builds the per-room list from the cached latestReservations without a server call; given a
     * reservation it selects and scrolls to it, otherwise it selects the first row.
     */
    private void updateReservationByRoomsLocally(Reservation reservation) {
        if (latestReservations.isEmpty()) {
            reservationsByRoomListView.getItems().clear();
            return;
        }
        Room room = roomsByReservationListView.getSelectionModel().getSelectedItem();
        if (room != null && latestReservations != null) {
            int roomNumber = room.getRoomNumber();
            // Copies the list so removeIf does not change latestReservations; for reservations in
            // rooms 101, 102 and 101 with room 101 selected, the two 101 entries remain, ordered
            // by start date.
            List<Reservation> localRoomReservations = new ArrayList<>(latestReservations);
            localRoomReservations.removeIf(e -> e.getRoom().getRoomNumber() != roomNumber);
            localRoomReservations.sort(Comparator.comparing(Reservation::getStartDate));
            Platform.runLater(() -> {
                reservationsByRoomListView.getItems().setAll(localRoomReservations);
                if (reservation != null) {
                    reservationsByRoomListView.getSelectionModel().select(reservation);
                    reservationsByRoomListView.scrollTo(reservation);
                } else {
                    reservationsByRoomListView.getSelectionModel().selectFirst();
                    reservationsByRoomListView.scrollTo(1);
                }
                // Forces the cells to redraw, so a re-selected reservation is shown with its
                // current data even when the same items are set again.
                reservationsByRoomListView.refresh();
            });
        }
    }

    private void updateReservationTable(List<Reservation> reservations) {
        Platform.runLater(() -> {
            if (reservationsTable != null) {
                // The selection is restored by index, not by item, so after new data or a sort the
                // same row position is highlighted.
                int selectedIndex = 0;
                if (reservationsTable.getSelectionModel().getSelectedIndex() != -1) {
                    selectedIndex = reservationsTable.getSelectionModel().getSelectedIndex();
                }
                if (reservations != null) {
                    ObservableList<Reservation> data = FXCollections.observableArrayList(reservations);

                    // Binding to the table's comparator keeps column-header sorting working on the
                    // new data.
                    SortedList<Reservation> sortedData = new SortedList<>(data);
                    sortedData.comparatorProperty().bind(reservationsTable.comparatorProperty());
                    reservationsTable.setItems(sortedData);
                    // The filtered view is layered over the sorted data so the search box filters
                    // what the table currently shows.
                    filteredReservationData = new FilteredList<>(sortedData);

                    reservationsTable.getSelectionModel().select(selectedIndex);
                    reservationsTable.refresh();
                }
            }
        });
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        reservationTableManager.configure(reservationsTable);

        // Invalidation uses the same writer in DELETE mode; verificationSucess() registers a card
        // only in WRITE mode, so no card is added on the server here.
        invalidateCardButton.setOnAction(event -> {
            controllerManager.getWriterController().setTitle(WriterController.Title.INVALIDATE_CARD);
            dialogs.showWriteDialog(reservationCardWriter, CardTemplate.Mode.DELETE);
        });

        lostKeyButton.setOnAction(event -> lostKey());

        // Rebuilds the per-room list whenever the user picks a room, except while
        // selectLatestReservation is positioning the lists itself.
        ChangeListener<Room> roomSelectListener = (obs, oldSelection, newSelection) -> {
            if (!latestSelection) {
                updateReservationByRoomsLocally(null);
            }
        };
        roomsByReservationListView.getSelectionModel().selectedItemProperty().addListener(roomSelectListener);

        reservationsTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
            if (newSelection != null) {
                // The listener is detached while the room is selected from code; otherwise it
                // would reset the per-room list to its first row before the chosen reservation
                // could be selected.
                roomsByReservationListView.getSelectionModel().selectedItemProperty().removeListener(roomSelectListener);
                clearFilter();
                roomsByReservationListView.getSelectionModel().select(newSelection.getRoom());
                roomsByReservationListView.scrollTo(newSelection.getRoom());
                updateReservationByRoomsLocally(newSelection);
                roomsByReservationListView.getSelectionModel().selectedItemProperty().addListener(roomSelectListener);
            }
        });

        writeCardButton.setOnAction(event -> {
            // The two write buttons differ only in whether the Sectron bit is also written; both
            // then go through the same status checks.
            reservationCardWriter.alsoWriteSectronBit(false);
            handleWriteButton();
        });

        writeCardAndSectronButton.setOnAction(event -> {
            reservationCardWriter.alsoWriteSectronBit(true);
            handleWriteButton();
        });

        cardReadButton.setOnAction(event -> dialogs.showReadDialogAndPerformRead());

        lastReservationButton.setOnAction(event -> selectLatestReservation());

        roomFilterTextField.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER) {
                filterRoomList();
            }
        });

        filterTextField.setOnKeyPressed(event -> {
            // Until the first table update the filter list is null and Enter does nothing.
            if (event.getCode() == KeyCode.ENTER && filteredReservationData != null) {
                filteredReservationData.setPredicate(reservation -> {
                    String searchWord = filterTextField.getText().toLowerCase();
                    // Matches a substring of the guest's first name or of the room number;
                    // reservations without a guest can still match by room.
                    return (reservation.getGuest() != null && reservation.getGuest().getFirstName().toLowerCase().contains(searchWord))
                            || String.valueOf(reservation.getRoom().getRoomNumber()).toLowerCase().contains(searchWord);
                });

                // A new SortedList bound to the table comparator is needed because the table now
                // shows the filtered items rather than the earlier sorted list.
                SortedList<Reservation> sortedData = new SortedList<>(filteredReservationData);
                sortedData.comparatorProperty().bind(reservationsTable.comparatorProperty());
                reservationsTable.setItems(sortedData);
            }
        });

        initializeTooltips();
        // Sets all texts once at start-up, in the current language.
        changeLanguage();
    }

    /**
     * Runs on a background thread because ServerCommunicator.lostKey is a blocking call; the
     * dialogs are posted back to the FX thread.
     */
    private void lostKey() {
        new Thread(() -> {
            try {
                Reservation selectedReservation = reservationsByRoomListView.getSelectionModel().getSelectedItem();
                if (selectedReservation == null) {
                    return;
                }
                // Boolean.valueOf accepts only a case-insensitive true; any other reply, including
                // null, is treated as failure.
                if (Boolean.valueOf(ServerCommunicator.lostKey(selectedReservation.getIdVault().getExternalID()))) {
                    Platform.runLater(() -> dialogs.showFeedbackMessage("global.message.lost.key"));
                    // Refreshes all reservation data so that the lost-key change is shown in the
                    // table.
                    update();
                } else {
                    Platform.runLater(() -> dialogs.showFeedbackMessage("global.message.failed"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        })
                .start();
    }

    /**
     * Checks the reservation selected in the per-room list and either opens the write dialog or
     * reports why no key can be written.
     */
    private void handleWriteButton() {
        Reservation reservation = reservationsByRoomListView.getSelectionModel().getSelectedItem();
        String specific = "";
        if (reservation == null) {
            dialogs.showFeedbackMessage("global.message.no.such.reservation");
            return;
        }
        // FUTURE has no break: it sets the future-key warning and then runs the ACTIVE branch, so
        // a future reservation is still written. A null selection is reported before any branch
        // runs.
        switch (reservation.getKeyStatus()) {
            case FUTURE:
                controllerManager.getWriterController()
                        .setWarningText("card.label.write.warning.future.key");
            case ACTIVE:
                reservationCardWriter.setReservation(reservation);
                reservationCardWriter.setWritingKeyForLatestReservationAutomatically(false);
                issueAKey();
                break;
            // Expired and erroneous reservations are refused, and the message names the guest's
            // first name and the room; statuses with no case here do nothing.
            case EXPIRED:
                specific = reservation.getGuest().getFirstName() + " -> " + reservation.getRoom();
                dialogs.showFeedbackMessage("reservations.message.write.reservation.expired", specific);
                break;
            case ERROR:
                specific = reservation.getGuest().getFirstName() + " -> " + reservation.getRoom();
                dialogs.showFeedbackMessage("reservations.message.write.reservation.error", specific);
                break;
            // Reservations whose keys are issued by a third party are refused with a message only.
            case BY_3RD_PARTY:
                dialogs.showFeedbackMessage("reservations.message.write.reservation.by3rdparty");
                break;
        }
    }

    // @formatter:off
    private void initializeTooltips() {
        // Each tooltip is placed 4 pixels to the right of its button's screen bounds; the last
        // three are raised 7 pixels instead of 1.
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
        tooltipLast.setOnShown(e -> {
            Bounds bounds = lastReservationButton.localToScreen(lastReservationButton.getBoundsInLocal());
            tooltipLast.setX(bounds.getMaxX() + 4);
            tooltipLast.setY(bounds.getMinY() - 1);
        });
        tooltipLostKey.setOnShown(e -> {
            Bounds bounds = lostKeyButton.localToScreen(lostKeyButton.getBoundsInLocal());
            tooltipLostKey.setX(bounds.getMaxX() + 4);
            tooltipLostKey.setY(bounds.getMinY() - 7);
        });
        tooltipInvalidate.setOnShown(e -> {
            Bounds bounds = invalidateCardButton.localToScreen(invalidateCardButton.getBoundsInLocal());
            tooltipInvalidate.setX(bounds.getMaxX() + 4);
            tooltipInvalidate.setY(bounds.getMinY() - 7);
        });
        tooltipRead.setOnShown(e -> {
            Bounds bounds = cardReadButton.localToScreen(cardReadButton.getBoundsInLocal());
            tooltipRead.setX(bounds.getMaxX() + 4);
            tooltipRead.setY(bounds.getMinY() - 7);
        });
    }
    // @formatter:on

    public void configSectronControls() {
        Platform.runLater(() -> {
            // An inactive Sectron service hides the button and unmanages it, so the layout no
            // longer keeps space for it, besides disabling it.
            writeCardAndSectronButton.setDisable(!Sectron.serviceIsActive);
            writeCardAndSectronButton.setVisible(Sectron.serviceIsActive);
            writeCardAndSectronButton.setManaged(Sectron.serviceIsActive);
        });
    }

    @Override
    public void changeLanguage() {
        // Posted to the FX thread because language changes may be triggered from other threads.
        Platform.runLater(() -> {
            reservationTableManager.changeLanguage();

            reservationTableLabel.setText(Localization.getMessage("reservations.label.reservation.table"));
            reservationLabel.setText(Localization.getMessage("reservations.label.reservation"));
            cardsLabel.setText(Localization.getMessage("global.label.cards"));
            searchRoomsLabel.setText(Localization.getMessage("reservations.label.search.rooms"));
            roomsLabel.setText(Localization.getMessage("nav.label.rooms"));
            reservationsPerRoomlabel.setText(Localization.getMessage("reservations.label.reservation.per.room"));
            searchLabel.setText(Localization.getMessage("guests.label.search"));

            writeCardButton.setText(Localization.getMessage("reservations.button.write"));
            // Both write buttons get the same first-row text; writeBtn2ndRow supplies the Sectron
            // label that tells them apart.
            writeCardAndSectronButton.setText(Localization.getMessage("reservations.button.write"));
            writeBtn2ndRow.setText(Localization.getMessage("sectron.button"));
            cardReadButton.setText(Localization.getMessage("reservations.button.read"));
            lostKeyButton.setText(Localization.getMessage("reservations.button.lost.key"));
            invalidateCardButton.setText(Localization.getMessage("reservations.button.invalidate"));
            lastReservationButton.setText(Localization.getMessage("reservations.button.last"));

            // The placeholder is recreated so that an empty table shows the message in the new
            // language.
            reservationsTable.setPlaceholder(new Label(Localization.getMessage("global.table.placeholder")));
            reservationsTable.refresh();

            tooltipWrite.setText(Localization.getMessage("global.button.write.tooltip"));
            tooltipWriteSectron.setText(Localization.getMessage("global.button.writeSectron.tooltip"));
            tooltipLast.setText(Localization.getMessage("reservations.button.last.key.tooltip"));
            tooltipLostKey.setText(Localization.getMessage("reservations.button.lost.key.tooltip"));
            tooltipInvalidate.setText(Localization.getMessage("global.button.invalidate.tooltip"));
            tooltipRead.setText(Localization.getMessage("global.button.read.tooltip"));
        });
    }

    // ============================================== CARD WRITING ==============================================

    public static void setWriterPortConnected(boolean isConnected) {
        writerPortConnected = isConnected;
    }

    /**
     * After the given delay, checks whether the card writer has finished
     * the previous write operation and then schedules the next write
     * operation if any reservation is in the buffer.
     *
     * @param milis delay of the next card write operation
     */

    private void scheduleCardWriting(int milis) {
        // A disconnected writer ends the polling chain and clears the buffer, so queued
        // reservations are dropped instead of waiting.
        if (!writerPortConnected) {
            dialogs.showFeedbackMessage("global.message.writer.not.connected");
            ReservationsBuffer.clearBuffer();
            return;
        }
        // A one-frame timeline fires once after the delay on the FX thread, so the check and any
        // dialog it opens run there.
        Timeline timeline = new Timeline(
                new KeyFrame(Duration.millis(milis), e -> checkIfWriterIsFinishedWriting()));
        timeline.play();
    }

    /**
     * Starts the next automatic write only when the previous one has finished and either no card
     * is still on the reader or the buffer reports 1 as the first unfinished number; otherwise it
     * polls again after CARD_WRITER_SCHEDULING_DELAY.
     */
    private void checkIfWriterIsFinishedWriting() {
        if (reservationCardWriter.isFinishedWriting() &&
                (!reservationCardWriter.isCardOnReader() ||
                        ReservationsBuffer.getFirstUnfinishedReservationNumber() == 1)) {
            // Clearing the flag at once claims the writer: any other polling chain that checks
            // before enableAfterProcess() sets it again goes on polling.
            reservationCardWriter.setFinishedWriting(false);
            dialogs.hideWriteDialog();
            // For example, with both delays at 1000 ms a free writer is detected about one second
            // after scheduling, and the next dialog opens one second after that.
            Timeline timeline = new Timeline(new KeyFrame(Duration.millis(CARD_WRITER_WRITING_DELAY),
                    e -> writeReservation()));
            timeline.play();
        } else {
            scheduleCardWriting(CARD_WRITER_SCHEDULING_DELAY);
        }
    }

    /**
     * Writes the first unfinished buffered reservation without the Sectron bit; the automatic flag
     * lets issueAKey skip the empty-list check and makes enableAfterProcess() mark the buffer
     * entry finished.
     */
    private void writeReservation() {
        if (ReservationsBuffer.isAnyLeftUnfinished()) {
            reservationCardWriter.setWritingKeyForLatestReservationAutomatically(true);
            reservationCardWriter.setReservation(ReservationsBuffer.getFirstUnfinishedReservation());
            reservationCardWriter.alsoWriteSectronBit(false);
            issueAKey();
        }
    }

    /**
     * With latestReservationId at 40 and fetched ids 38, 41 and 42, only 41 and 42 are new; if
     * either has status ERROR an error dialog is shown and neither is buffered, and the id still
     * moves to 42, so the same reservations are not reported again.
     */
    private void checkForNewReservations() {
        // Only show error dialog for the first error in the latest reservations
        if (latestReservations != null && !latestReservations.isEmpty()) {
            // Keep only the reservations which were not received previously
            final List<Reservation> newReservations = latestReservations.stream()
                    .filter(r -> r.getId() > latestReservationId)
                    .collect(Collectors.toList());
            Optional<Reservation> errorReservation = newReservations.stream()
                    .filter(r -> r.getKeyStatus() == KeyStatus.ERROR).findAny();
            if (errorReservation.isPresent()) {
                String specific = errorReservation.get().getGuest().getFirstName()
                        + " -> " + errorReservation.get().getRoom();
                dialogs.showFeedbackMessage("reservations.message.write.reservation.error", specific);
            } else {
                addLatestReservationsToBuffer(newReservations);
            }
            // Set the last reservation ID to be compared against for new incoming reservations
            newReservations.stream().max(Comparator.comparing(Reservation::getId))
                    .ifPresent(r -> latestReservationId = r.getId());
        }
    }

    /**
     * Only ACTIVE reservations are queued, so future, expired and third-party ones are never
     * written automatically; each queued reservation starts its own polling chain.
     */
    private void addLatestReservationsToBuffer(List<Reservation> reservationsForBuffer) {
        reservationsForBuffer
                .stream()
                .filter(r -> r.getKeyStatus() == KeyStatus.ACTIVE)
                .forEachOrdered(r -> {
                    ReservationsBuffer.addNew(r);
                    scheduleCardWriting(CARD_WRITER_SCHEDULING_DELAY);
                });
    }

    // ============================================== COMMUNICATION FROM SERVER ==============================================

    /**
     * Marks all reservations of the first update as already received, so
     * they are not handled as new ones.
     */

    private void setLatestReservationIdAfterFirstUpdate() {
        // An empty first result leaves the id unchanged, so every reservation in a later update
        // counts as new.
        if (!latestReservations.isEmpty()) {
            latestReservationId = Collections.max(latestReservations, Comparator.comparingInt(Reservation::getId)).getId();
        }
        // Cleared even when the list is empty, so the baseline is taken only once unless
        // setFirstupdate(true) is called.
        firstUpdate = false;
    }

    @Override
    public void update() {
        AsyncServerCommunicator.getReservations(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                // Skips the response if the room list view has not been injected.
                if (roomsByReservationListView != null) {
                    String response = HTTPUtils.getStringResponse(result);
                    List<Reservation> reservations = gson.fromJson(response, new TypeToken<ArrayList<Reservation>>() {
                    }.getType());
                    Platform.runLater(() -> {
                        // Assigned before the steps below, which all read the new list rather than
                        // the previous one.
                        latestReservations = reservations;

                        if (firstUpdate) {
                            setLatestReservationIdAfterFirstUpdate();
                        }
                        // This runs on the FX thread, so any dialog or timeline it starts is
                        // created on the FX thread.
                        checkForNewReservations();
                        updateReservationTable(reservations);
                        // Rooms are deduplicated with a HashSet, using Room's equals and hashCode;
                        // their order in the list is therefore not sorted.
                        Set<Room> uniqueRooms = new HashSet<>();
                        for (Reservation reservation : reservations) {
                            uniqueRooms.add(reservation.getRoom());
                        }
                        int selectedIndex = 0;
                        if (roomsByReservationListView.getSelectionModel().getSelectedIndex() != -1) {
                            selectedIndex = roomsByReservationListView.getSelectionModel().getSelectedIndex();
                        }

                        ObservableList<Room> data = FXCollections.observableArrayList(uniqueRooms);
                        // Rebuilt on each update, so a filter entered earlier has to be applied
                        // again with Enter.
                        filteredRoomData = new FilteredList<>(data);
                        roomsByReservationListView.getItems().setAll(data);
                        latestRoomReservations = uniqueRooms;
                        updateReservationByRoomsLocally(null);
                        // The previous room index is not restored while one of the selection flags
                        // is set.
                        if (!latestSelection && !filterSelection) {
                            roomsByReservationListView.getSelectionModel().select(selectedIndex);
                            roomsByReservationListView.refresh();
                        }
                    });
                }
            }

            // Failed and cancelled fetches leave every view and latestReservations unchanged.
            @Override
            public void failed(Exception ex) {

            }

            @Override
            public void cancelled() {

            }
        });
    }

    /**
     * Setting it to true makes the next update re-baseline latestReservationId, so reservations
     * that already exist are not written automatically.
     */
    public void setFirstupdate(boolean b) {
        firstUpdate = b;
    }

    /**
     * The table manager keeps the new key start time; the table is refreshed so the key status
     * cells are drawn again.
     */
    public void updateReservationStartTime(LocalTime time) {
        reservationTableManager.setKeyStartTime(time);
        refreshKeyStatusColumn();
    }

    /**
     * The Spring cron fields are second, minute, hour, day, month and weekday, so this runs every
     * day at 00:00:04; the refresh is posted to the FX thread because the scheduler calls it on
     * its own thread.
     */
    @Scheduled(cron = "4 0 0 * * *")
    public void refreshKeyStatusColumn() {
        Platform.runLater(reservationsTable::refresh);
    }

    @Override
    public Class<Reservation> getControllerClass() {
        return Reservation.class;
    }

    // ============================================== CARD WRITING HANDLING ==============================================

    @Component
    class ReservationCardWriter extends CardTemplate {

        @Autowired
        private WriteDialogController generalWriter;

        /**
         * The reservation being written or invalidated; issueAKey and preProcess() read it, so it
         * must be set before the dialog opens.
         */
        private Reservation reservation;
        /**
         * Starts as true so that the first automatic write is not blocked;
         * checkIfWriterIsFinishedWriting clears it and enableAfterProcess() sets it again.
         */
        private boolean finishedWriting = true;
        /**
         * True only for buffer-driven writes; it lets issueAKey run when the room list is empty
         * and makes completion update the buffer.
         */
        private boolean writingKeyForLatestReservationAutomatically = false;

        @Override
        public void disableDuringProcess() {
            generalWriter.disableDuringProcess();
        }

        @Override
        public void enableAfterProcess() {
            // For automatic writes the buffer entry is marked done, and once none are left the
            // dialog is closed and the buffer cleared; finishedWriting is set in every case, which
            // frees the next polling chain.
            generalWriter.enableAfterProcess();
            if (writingKeyForLatestReservationAutomatically) {
                ReservationsBuffer.setFinished(this.reservation);
                if (!ReservationsBuffer.isAnyLeftUnfinished()) {
                    dialogs.hideWriteDialog();
                    ReservationsBuffer.clearBuffer();
                }
            }
            finishedWriting = true;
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
        public void verificationSucess() {
            /*
             * adds the reservation card association on the server
             */
            if (reservation != null && mode == CardTemplate.Mode.WRITE) {
                ServerCommunicator.addNewCard(
                        new Card(reservation.getIdVault().getInternalID(), null, CardType.GUEST, reservation), gson);
            }
            generalWriter.verificationSucess();
        }

        @Override
        public void communicationFailure() {
            generalWriter.communicationFailure();
        }

        @Override
        public void verificationFailure() {
            generalWriter.verificationFailure();
        }

        /**
         * Provides the internal ID of the reservation connected to the
         * currently written card.
         *
         * @return the reservation's internal ID, or 0 if no reservation is set
         */

        @Override
        public long preProcess() {
            Reservation selectedItem = this.reservation;
            if (selectedItem != null) {
                return selectedItem.getIdVault().getInternalID();
            }
            return 0;
        }

        public void setReservation(Reservation reservation) {
            this.reservation = reservation;
        }

        public Reservation getReservation() {
            return this.reservation;
        }

        public void setFinishedWriting(boolean finishedWriting) {
            this.finishedWriting = finishedWriting;
        }

        public boolean isFinishedWriting() {
            return this.finishedWriting;
        }

        public boolean isWritingKeyForLatestReservationAutomatically() {
            return writingKeyForLatestReservationAutomatically;
        }

        public void setWritingKeyForLatestReservationAutomatically(boolean writingKeyForLatestReservationAutomatically) {
            this.writingKeyForLatestReservationAutomatically = writingKeyForLatestReservationAutomatically;
        }
    }
}
