/*
 * Shows the outcome of a room interaction as a table with one row per RoomInteractionReporter.
 * onShow puts the dialog into a waiting state with a spinner and a close button that unlocks after
 * 2.5 seconds. A response can arrive as an HttpResponse, a JSON string or a ready list, and both
 * the HttpResponse and string forms funnel into the list overload. The list overload sorts the
 * rows with failures first and switches the dialog to the table. initialize builds the columns in
 * code, and the detailed toggle flips the three detail columns that showHideTable always starts
 * hidden.
 */
package com.velvefen.toccata.client.display.controllers.feedback;

import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.reporting.feedback.Feedback;
import com.velvefen.toccata.resources.util.GsonUtils;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.reflect.TypeToken;
import com.jfoenix.controls.JFXSpinner;
import com.jfoenix.controls.JFXToggleButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;

import org.apache.http.HttpResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FeedbackReportDialogController implements Initializable, Polyglot {

    @Autowired
    private Dialogs dialogs;

    //Feedback
    @FXML
    private JFXSpinner loading;
    @FXML
    private TableView<RoomInteractionReporter> roomReportTable;
    @FXML
    private Button closeButton;
    @FXML
    private Label messageLabel, roomFeedbackLabel;
    @FXML
    private JFXToggleButton detailed;
    @FXML
    private Separator roomSeparator;

    private TableColumn<RoomInteractionReporter, String> roomColumn, bacnetSuccessColumn, upgSuccessColumn, feedbackMessageColumn;
    private TableColumn<RoomInteractionReporter, Boolean> sucessColumn;

    /**
     * Cell styles shared by Boolean and Feedback cells: green with black text for success, red
     * with white text for failure.
     */
    private String greenColorStyle = "-fx-background-color: #7bdd89; -fx-background-insets: 1; -fx-text-fill: black";
    private String redColorStyle = "-fx-background-color: #f37f7f; -fx-background-insets: 1; -fx-text-fill: white";
    /**
     * Daemon timer, so a pending close-button task does not keep the JVM alive; its tasks run on
     * the timer's own thread, hence the runLater inside them.
     */
    private final Timer timer = new Timer(true);

    /**
     * Reads the body as text and parses it like any other JSON response.
     */
    public List<RoomInteractionReporter> report(HttpResponse response) {
        String stringResponse = HTTPUtils.getStringResponse(response);
        return report(stringResponse);
    }

    public List<RoomInteractionReporter> report(String response) {
        // A null body returns an empty list without touching the table, so the dialog stays in
        // whatever state it was in.
        if (response == null) {
            return new ArrayList<>();
        }
        List<RoomInteractionReporter> reports;
        try {
            // Expects a JSON array of reports; malformed JSON becomes an empty list in the catch,
            // and a null from Gson (as for empty input) becomes one below, so the table is then
            // shown with only its placeholder.
            reports = GsonUtils.getFeedbackGSON().fromJson(response, new TypeToken<ArrayList<RoomInteractionReporter>>() {
            }.getType());
        } catch (Exception e) {
            reports = new ArrayList<>();
        }
        return report(reports != null ? reports : new ArrayList<>());
    }

    public List<RoomInteractionReporter> report(List<RoomInteractionReporter> reports) {
        new Thread(new Task<List<RoomInteractionReporter>>() {
            @Override
            protected List<RoomInteractionReporter> call() {
                // Boolean ordering puts false before true, so failed rooms come first: [ok,
                // failed, ok] becomes [failed, ok, ok]. The sort changes the caller's list in
                // place.
                reports.sort(Comparator.comparing(RoomInteractionReporter::isSuccess));
                return reports;
            }

            // Task.succeeded runs on the JavaFX thread, so the table can be updated directly here.
            @Override
            protected void succeeded() {
                List<RoomInteractionReporter> rirs = getValue();
                if (getValue() != null) {
                    showHideTable(true);
                    roomReportTable.getItems().setAll(rirs);
                    roomReportTable.refresh();
                }
            }
        }).start();

        // Returned at once, before the background sort may have run, so the caller can still see
        // the list unsorted.
        return reports;
    }

    public void onShow() {
        Platform.runLater(() -> {
            showHideTable(false);
            roomReportTable.getItems().clear();
            roomReportTable.refresh();
        });
    }

    /**
     * A failure puts the dialog back into the same waiting state as a fresh show.
     */
    public void failed() {
        onShow();
    }

    /**
     * true gives the result view; false gives the waiting view with spinner and message.
     */
    private void showHideTable(boolean show) {
        loading.setVisible(!show);
        messageLabel.setVisible(!show);
        roomReportTable.setVisible(show);
        detailed.setVisible(show);
        closeButton.setDisable(!show);
        // The detail columns are hidden on every switch, and the toggle below is left unselected
        // whenever the table is shown. The toggle flips column visibility instead of reading its
        // own selection, so it relies on this starting point.
        bacnetSuccessColumn.setVisible(false);
        feedbackMessageColumn.setVisible(false);
        upgSuccessColumn.setVisible(false);
        detailed.setSelected(!show);
        roomFeedbackLabel.setVisible(show);
        roomSeparator.setVisible(show);

        // In the waiting view close is disabled and enabled again 2500 ms later, even if no report
        // has arrived; a report that arrives sooner enables it at once.
        if (!show) {
            // re-enable closing after a short delay while waiting for the response
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Platform.runLater(() -> closeButton.setDisable(false));

                }
            }, 2500);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void addCellFactory(TableColumn<RoomInteractionReporter, T> tableColumn) {
        // Uses a raw TableCell so one factory serves columns of every value type; the branch is
        // picked from the runtime type of each cell value.
        tableColumn.setCellFactory(column -> new TableCell() {
            @Override
            protected void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);

                // Resets text and style on empty or null so a reused cell keeps no colour from an
                // earlier row.
                if (item == null || empty) {
                    setText(null);
                    setStyle("");
                } else {
                    // String values are also put in a tooltip, so the full text can be read when
                    // it overflows the column.
                    if (item instanceof String) {
                        setText(String.valueOf(item));
                        Tooltip.install(this, new Tooltip(String.valueOf(item)));
                    } else if (item instanceof Boolean) {
                        setStyle((Boolean) item ? greenColorStyle : redColorStyle);
                        setText((Boolean) item ? Localization.getMessage("feedback.table.label.sucessful") : Localization.getMessage("feedback.table.label.unsucessful"));
                    } else if (item instanceof Feedback) {
                        // Feedback values show only a tick or cross mark, coloured by isSuccess.
                        setText(((Feedback) item).isSuccess() ? "\u2714" : "\u2716");
                        setStyle(((Feedback) item).isSuccess() ? greenColorStyle : redColorStyle);
                    }
                }
            }
        });
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // These header texts are replaced by changeLanguage, which runs later on the JavaFX
        // thread.
        roomColumn = new TableColumn<>();
        roomColumn.textProperty().setValue("Room");
        // Each PropertyValueFactory name must match a getter on RoomInteractionReporter, for
        // example "roomNumber" reads getRoomNumber; a name with no matching getter leaves the
        // column blank.
        roomColumn.setCellValueFactory(new PropertyValueFactory<>("roomNumber"));

        sucessColumn = new TableColumn<>();
        sucessColumn.textProperty().setValue("Success");
        sucessColumn.setCellValueFactory(new PropertyValueFactory<>("success"));

        bacnetSuccessColumn = new TableColumn<>();
        bacnetSuccessColumn.setCellValueFactory(new PropertyValueFactory<>("bacnetFeedback"));

        upgSuccessColumn = new TableColumn<>();
        upgSuccessColumn.setCellValueFactory(new PropertyValueFactory<>("upgFeedback"));

        feedbackMessageColumn = new TableColumn<>();
        feedbackMessageColumn.setCellValueFactory(new PropertyValueFactory<>("feedbackMessage"));

        // Drops any columns defined in the FXML and adds the code-built ones in this display
        // order.
        roomReportTable.getColumns().clear();
        roomReportTable.getColumns().addAll(roomColumn, bacnetSuccessColumn, upgSuccessColumn, sucessColumn, feedbackMessageColumn);
        roomReportTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);


        closeButton.setOnAction(event -> dialogs.hideRoomInteractionReportDialog());
        // Each press flips all three detail columns together.
        detailed.setOnAction(event -> Platform.runLater(() -> {
            bacnetSuccessColumn.setVisible(!bacnetSuccessColumn.isVisible());
            upgSuccessColumn.setVisible(!upgSuccessColumn.isVisible());
            feedbackMessageColumn.setVisible(!feedbackMessageColumn.isVisible());
        }));

        // roomColumn gets no custom factory and keeps the default cell rendering.
        addCellFactory(bacnetSuccessColumn);
        addCellFactory(upgSuccessColumn);
        addCellFactory(sucessColumn);
        addCellFactory(feedbackMessageColumn);

        changeLanguage();
    }

    @Override
    public void changeLanguage() {
        // Wrapped in runLater so a language change can be triggered from any thread; the
        // placeholder label is rebuilt with the new text.
        Platform.runLater(() -> {
            roomReportTable.setPlaceholder(new Label(Localization.getMessage("global.table.placeholder")));
            roomReportTable.refresh();
            sucessColumn.textProperty().setValue(Localization.getMessage("feedback.table.column.success"));
            bacnetSuccessColumn.textProperty().setValue(Localization.getMessage("feedback.table.column.bacnet"));
            upgSuccessColumn.textProperty().setValue(Localization.getMessage("feedback.table.column.upg"));
            feedbackMessageColumn.textProperty().setValue(Localization.getMessage("feedback.table.column.message"));
            roomColumn.textProperty().setValue(Localization.getMessage("feedback.table.column"));
            closeButton.setText(Localization.getMessage("global.button.close"));
            detailed.setText(Localization.getMessage("feedback.button.detailed"));
            roomFeedbackLabel.setText(Localization.getMessage("feedback.label.tittle"));
            messageLabel.setText(Localization.getMessage("feedback.label.response"));
        });

    }
}
