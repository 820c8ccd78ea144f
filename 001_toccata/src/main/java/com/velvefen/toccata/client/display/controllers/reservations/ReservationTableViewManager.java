/*
 * Builds the reservation table's columns and renders each reservation's key status as coloured
 * text, with a fix button on error rows. configure must run before changeLanguage, which sets the
 * headers on the column objects configure creates; until then the columns have no header text. The
 * fix button asks the server for free memory in the reservation's room and, only when space
 * remains, opens the interaction report dialog and sends the activation, whose response goes to
 * the feedback report controller. keyStartTime is shared by every key status cell and shown for
 * future keys that start today.
 */
package com.velvefen.toccata.client.display.controllers.reservations;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.utils.TableViewUtils;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.reservation.KeyStatus;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.util.http.HTTPUtils;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
final class ReservationTableViewManager {

    @Autowired
    Dialogs dialogs;

    @Autowired
    ControllerManager controllerManager;

    /**
     * Read by key status cells only when they redraw, so a new value from setKeyStartTime appears
     * in a cell the next time that cell updates.
     */
    LocalTime keyStartTime = LocalTime.of(0,0);

    private TableColumn<Reservation, String> idColumn;
    private TableColumn<Reservation, String> nameColumn;
    private TableColumn<Reservation, String> roomColumn;
    private TableColumn<Reservation, String> startDateCol;
    private TableColumn<Reservation, String> endDateCol;
    private TableColumn<Reservation, String> sharingCol;

    private TableColumn<Reservation, KeyStatus> keyStatusColumn;

    /**
     * Each call builds new column objects, replaces the table's columns with them and points the
     * fields at the new ones.
     */
    @SuppressWarnings("all")
    void configure(final TableView<Reservation> reservationsTable) {

        //Id column
        idColumn = new TableColumn<>();
        // Kept in the table but hidden, and changeLanguage gives it no header.
        idColumn.setCellValueFactory(new PropertyValueFactory<>("id"));
        idColumn.setVisible(false);

        //Name column
        nameColumn = new TableColumn<>();
        nameColumn.setMinWidth(250.0);
        // PropertyValueFactory finds the Reservation property by this name through reflection, so
        // renaming the property leaves the column empty instead of failing to compile.
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("guest"));

        //Room column
        roomColumn = new TableColumn<>();
        roomColumn.setMinWidth(100.0);
        roomColumn.setCellValueFactory(new PropertyValueFactory<>("room"));

        //Start date column
        startDateCol = new TableColumn<>();
        startDateCol.setMinWidth(200.0);
        startDateCol.setCellValueFactory(new PropertyValueFactory<>("startDate"));

        //End date column
        endDateCol = new TableColumn<>();
        endDateCol.setMinWidth(200.0);
        endDateCol.setCellValueFactory(new PropertyValueFactory<>("endDate"));

        //Has been shared column
        sharingCol = new TableColumn<>();
        sharingCol.setMinWidth(125.0);
        sharingCol.setMaxWidth(175.0);
        // Turns the boolean into the localized yes or no text looked up when the cell value is
        // produced.
        sharingCol.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData
                        .getValue()
                        .isSharing() ? Localization.getMessage("reservations.table.column.boolean.yes")
                        : Localization.getMessage("reservations.table.column.boolean.no")));

        //Key status column
        keyStatusColumn = new TableColumn<>();
        keyStatusColumn.setMinWidth(175.0);
        keyStatusColumn.setMaxWidth(250.0);
        keyStatusColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getKeyStatus()));

        // Cells are reused for different rows as the table scrolls, so the non-empty branch clears
        // the graphic and tooltip before the status sets them again.
        keyStatusColumn.setCellFactory(column -> new TableCell<Reservation, KeyStatus>() {

            @Override
            protected void updateItem(KeyStatus keyStatus, boolean empty) {
                super.updateItem(keyStatus, empty);

                if (empty || keyStatus == null) {
                    setText(null);
                    setGraphic(null);
                } else {

                    // Takes the row's reservation from the table items by this cell's index; it is
                    // needed for the start date and the fix button.
                    Reservation reservation = getTableView().getItems().get(getIndex());

                    setGraphic(null);
                    setTooltip(null);

                    // The enum's own text is the default; FUTURE replaces it below.
                    setText(keyStatus.toString());

                    switch (keyStatus) {
                        case FUTURE:
                            setStyle("-fx-text-fill: #e9b908 ; -fx-font-weight: bold");
                            // Whole days from today to the start date: a start two days ahead
                            // gives 2 and the date message with 2, while a start today gives 0 and
                            // the time message with keyStartTime.
                            long days = ChronoUnit.DAYS.between(LocalDate.now(), reservation.getStartDate());
                            setText(days == 0 ? String.format(Localization.getMessage("reservations.table.column.key.future.time"),keyStartTime) :
                                    String.format(Localization.getMessage("reservations.table.column.key.future.date"),days));
                            break;
                        case ACTIVE:
                            setStyle("-fx-text-fill: #2f9ad3 ; -fx-font-weight: bold");
                            break;
                        case EXPIRED:
                            setStyle("-fx-text-fill: PALEVIOLETRED ; -fx-font-weight: bold");
                            break;
                        case ERROR:
                            setStyle("-fx-text-fill: #e80000 ; -fx-font-weight: bold");
                            // Places the fix button 10 pixels to the right of the status text.
                            setGraphicTextGap(10);
                            setGraphic(createFixBtn(reservation));
                            setContentDisplay(ContentDisplay.RIGHT);
                            setTooltip((new Tooltip(Localization.getMessage("reservations.table.column.key.error.tooltip"))));
                            break;
                        // Unlike the other statuses, this one is not bold.
                        case BY_3RD_PARTY:
                            setStyle("-fx-text-fill: #5b5d5e");
                            break;
                    }
                }

            }

            // Builds the button shown on ERROR rows. A click queries the room's free memory
            // asynchronously; only a count above zero leads to activate, while zero or less shows
            // the memory-full message with the room number. The failed and cancelled callbacks are
            // empty, so a failed query shows nothing.
            private Button createFixBtn(Reservation reservation) {

                String text = Localization.getMessage("reservations.table.column.key.fix");
                Button fixBtn = new Button(text);

                fixBtn.setOnAction(event -> {

                    AsyncServerCommunicator.getAvailableMemorySpace(reservation.getRoom(), new FutureCallback<HttpResponse>() {
                        @Override
                        public void completed(HttpResponse result) {
                            int availableSpace = HTTPUtils.getIntResponse(result);
                            if (availableSpace > 0) {
                                activate(reservation);
                            } else {
                                dialogs.showFeedbackMessage("reservations.message.fix.memory.full",
                                        reservation.getRoom().toString());
                            }
                        }

                        @Override
                        public void failed(Exception ex) {

                        }

                        @Override
                        public void cancelled() {

                        }
                    });

                });

                // Both style classes are added to the button's existing ones.
                fixBtn.getStyleClass().addAll("clickButton","inTableButton");

                return fixBtn;

            }

            // Opens the room interaction report dialog first, then sends the activation whose
            // outcome goes to the feedback report controller.
            final void activate(Reservation reservation) {

                dialogs.showRoomInteractionReportDialog();
                System.out.println("reservation id table"+reservation.getId());
                AsyncServerCommunicator.activateReservation(reservation, new FutureCallback<HttpResponse>() {
                    @Override
                    public void completed(HttpResponse httpResponse) {
                        // Only completed responses reach the report dialog; a failure is told in
                        // a message, and cancellation does nothing.
                        controllerManager.getFeedbackReportDialogController().report(httpResponse);
                    }

                    @Override
                    public void failed(Exception ex) {
                        // The report controller is told of the failure before the failure message
                        // is shown.
                        controllerManager.getFeedbackReportDialogController().failed();
                        dialogs.showFeedbackMessage("global.message.failed");
                    }

                    @Override
                    public void cancelled() {

                    }
                });

            }

        });


        // Replaces any existing columns, in this left-to-right order.
        reservationsTable.getColumns().setAll(Arrays.asList(
                idColumn, nameColumn, roomColumn, startDateCol,
                endDateCol,sharingCol, keyStatusColumn
        ));

        // The constrained policy fits the visible columns to the table width, within the minimum
        // and maximum widths set above.
        reservationsTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        TableViewUtils.preventColumnsResizingAndMoving(reservationsTable);

    }

    public void setKeyStartTime(LocalTime t){
        keyStartTime=t;

    }

    /**
     * Needs configure to have run, since the column fields are null before it.
     */
    void changeLanguage() {

        nameColumn.setText(Localization.getMessage("reservations.table.column.guest"));
        roomColumn.setText(Localization.getMessage("reservations.table.column.room"));
        startDateCol.setText(Localization.getMessage("reservations.table.column.from"));
        endDateCol.setText(Localization.getMessage("reservations.table.column.to"));
        sharingCol.setText(Localization.getMessage("reservations.table.column.sharing"));
        keyStatusColumn.setText(Localization.getMessage("reservations.table.column.key.status"));

    }

}
