/*
 * Shows logs fetched from the server in a sortable table that can be filtered by log type and by a
 * date range. On update(), the dateFrom..dateTo range is sent through AsyncServerCommunicator, the
 * JSON reply is parsed into Log objects, and `logs` is replaced on the FX thread. That list feeds
 * filteredLogs, whose predicate keeps only checked types, and then a SortedList bound to the
 * table's comparator. A listener on the type filter keeps the "select all" entry in step with the
 * single-type checks and re-applies the predicate after each change. Editing an additional
 * description goes through a prompt dialog and returns in promptFinished, which sends the log to
 * the server.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.customFX.JFXDatePickerMod;
import com.velvefen.toccata.client.display.controllers.abs.PromptCaller;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.export.Exporter;
import com.velvefen.toccata.client.utils.TableViewUtils;
import com.velvefen.toccata.resources.date.Dates;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.log.Log;
import com.velvefen.toccata.resources.model.log.LogType;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jfoenix.controls.JFXDatePicker;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.util.StringConverter;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.controlsfx.control.CheckComboBox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.stereotype.Component;

/**
 * Spring injects dialogs and exporter, and FXML injects the control fields, so initialize runs
 * only after both are in place.
 */
@Component
public class LogClientController implements Polyglot, ControllerUpdater, PromptCaller {

    private final Logger logger = LoggerFactory.getLogger(LogClientController.class);
    /**
     * Used both as a localization key and as an extra item in the type filter, alongside LogType
     * names, so it must not equal any LogType constant name.
     */
    private final String SELECT_ALL = "log.select.all";
    private static final String LOG_DESCRIPTION_EDIT_LABEL_TEXT = "log.description.edit.label";
    /**
     * Parses the JSON body of the log response in update.
     */
    private final ObjectMapper jackson = Jackson2ObjectMapperBuilder.json().build();

    @Autowired
    private Dialogs dialogs;

    @Autowired
    private Exporter exporter;

    /**
     * Source list that each fetch replaces wholesale. Every view of it (filtered, sorted, table)
     * follows it.
     */
    private final ObservableList<Log> logs = FXCollections.observableArrayList();
    /**
     * The predicate reads choiceLogType only when it runs, and logs is still empty at
     * construction, so the not-yet-injected control is not touched here.
     */
    private final FilteredList<Log> filteredLogs = logs.filtered(isTypeChecked());
    private final ListChangeListener<String> logTypeFilterListener = new ListChangeListener<String>() {

        // Calls made from inside the listener (checkAll, clearChecks, check, clearCheck) change
        // the checked list again and re-enter onChanged. The flag makes those nested calls return
        // at once, so the sync logic never recurses.
        boolean listenerEnabled = true;

        @Override
        public void onChanged(ListChangeListener.Change<? extends String> change) {

            if (!listenerEnabled) {
                return;
            }

            while (change.next()) {

                // Checking "select all" checks every item. Unchecking it clears every check.
                if (change.getAddedSubList().contains(SELECT_ALL)) {  // Was added "Select All" -> potlac vsetkych typov logu

                    listenerEnabled = false;
                    choiceLogType.getCheckModel().checkAll();
                    listenerEnabled = true;

                } else if (change.getRemoved().contains(SELECT_ALL)) {  // Bolo odstranene "Select All" -> nezaskrtnut typy logu

                    listenerEnabled = false;
                    choiceLogType.getCheckModel().clearChecks();
                    listenerEnabled = true;

                } else if (change.wasAdded() && !change.getList().contains(SELECT_ALL)) {   // Bol pridany typ a "Select All" nie je zaskrtnute -> ak su zaskrtnute vsetky typy, musi sa zaskrtnut "Select All"

                    // Builds the full list of type names to compare against the checked list.
                    // Example: with types A and B checked, checking C makes the list hold A, B and
                    // C, so "select all" gets checked too.
                    final List<String> allLogTypes = Stream.of(LogType.values()).collect(Collectors.mapping(LogType::name, Collectors.toList()));

                    if (change.getList().containsAll(allLogTypes)) {

                        listenerEnabled = false;
                        choiceLogType.getCheckModel().check(SELECT_ALL);
                        listenerEnabled = true;
                    }

                } else if (change.wasRemoved()) {   // Bol odstraneny typ -> je treba odstranit zaskrtnutie "Select All"

                    // Unchecking any single type means not all types are checked, so the "select
                    // all" mark is dropped.
                    listenerEnabled = false;
                    choiceLogType.getCheckModel().clearCheck(SELECT_ALL);
                    listenerEnabled = true;
                }
            }

            // Setting a new predicate instance makes the FilteredList re-test every log against
            // the now-current checked items.
            filteredLogs.setPredicate(isTypeChecked());

        }
    };

    @FXML
    private CheckComboBox<String> choiceLogType;

    @FXML
    private ChoiceBox<DateRange> choiceDateRange;

    @FXML
    private JFXDatePickerMod dateFrom;

    @FXML
    private JFXDatePickerMod dateTo;

    @FXML
    private Button cancelButton;

    @FXML
    private Button updateButton;

    @FXML
    private Button btnExportToCsv;

    @FXML
    private Button btnExportToPdf;

    @FXML
    private Label mainLabel;

    @FXML
    private Label lblRange;

    @FXML
    private TableView<Log> logsTable;

    @FXML
    private TableColumn<Log, String> typeColumn;

    @FXML
    private TableColumn<Log, String> roomColumn;

    @FXML
    private TableColumn<Log, String> descriptionColumn;

    @FXML
    private TableColumn<Log, String> additionalDescriptionColumn;

    @FXML
    private TableColumn<Log, LocalDateTime> createdColumn;

    @FXML
    public void initialize() {

        // The type filter must be set up before any logs arrive, because the filtered list's
        // predicate reads its check model. changeLanguage comes last and fills the date range
        // choices.
        initializeLogTypeFilter();
        initializeDatePicker(dateFrom, dateTo);
        initializeTableColumns();
        initializeTableSortOrder(this.filteredLogs);
        changeLanguage();
    }

    @FXML
    private void onDateRangeSelected() {

        // ONE_DAY_AGO on the 10th gives 9th..10th. LAST_7_DAYS gives 3rd..10th. CUSTOM leaves the
        // pickers as they are, and a null selection does nothing.
        final LocalDate today = LocalDate.now();
        final DateRange selected = choiceDateRange.getSelectionModel().getSelectedItem();

        if (selected != null) {

            switch (selected) {

                case ONE_DAY_AGO:
                    setDates(today.minusDays(1), today);
                    break;
                case LAST_7_DAYS:
                    setDates(today.minusDays(7), today);
                    break;
                case CUSTOM:
                    break;
                default:
                    throw new IllegalArgumentException("Date Range is undefined.");
            }
        }
    }

    @FXML
    private void onDatePicked() {

        // A manually picked date turns the range into CUSTOM. The choice box's handler is detached
        // while its value is set, so onDateRangeSelected does not run for this change, and update
        // below fetches once.
        if (choiceDateRange.getValue() != DateRange.CUSTOM) {
            final EventHandler<ActionEvent> handler = choiceDateRange.getOnAction();
            choiceDateRange.setOnAction(null);
            choiceDateRange.setValue(DateRange.CUSTOM);
            choiceDateRange.setOnAction(handler);
        }

        update();
    }

    @FXML
    private void onExportToCsv() {

        // Headers are the columns' current texts, so they follow the active language. The data is
        // the table's items, so the export holds only the filtered rows in their sorted order.
        final String[] header = logsTable.getColumns().stream().map(TableColumnBase::getText).toArray(String[]::new);
        final ObservableList<Log> data = logsTable.getItems();

        exporter.csv(header, data, dialogs.showSaveDialog());
    }

    @FXML
    private void onExportToPdf() {
        // The PDF exporter receives the whole table rather than a row list.
        exporter.pdf(logsTable, dialogs.showSaveDialog());
    }

    private void initializeDatePicker(JFXDatePicker... datePickers) {

        for (final JFXDatePicker picker : datePickers) {

            // Cells after today are disabled, so no future date can be picked.
            picker.setDayCellFactory((DatePicker d) -> new DateCell() {
                @Override
                public void updateItem(LocalDate item, boolean empty) {

                    super.updateItem(item, empty);
                    // The empty test comes first because an empty cell may carry a null item.
                    setDisable(empty || item.isAfter(LocalDate.now()));
                }
            });

            picker.setConverter(new StringConverter<>() {

                @Override
                public String toString(LocalDate localDate) {

                    if (localDate == null) {
                        return "";
                    }

                    return Dates.TEMPORARY_KEY_DATE_FORMAT.format(localDate);
                }

                @Override
                public LocalDate fromString(String dateString) {

                    // Blank or null text gives a null date instead of a parse error.
                    if (dateString != null && !dateString.trim().isEmpty()) {
                        return LocalDate.parse(dateString, Dates.TEMPORARY_KEY_DATE_FORMAT);
                    }

                    return null;
                }
            });
        }
    }

    private void initializeLogTypeFilter() {

        choiceLogType.setTitle("Log Filter");
        // Hides the count of checked filters in the combo's text.
        choiceLogType.setShowCheckedCount(false);      // Do not show in txtFld the number of filters checked
        choiceLogType.setConverter(new StringConverter<String>() {

            @Override
            public String toString(String logTypeString) {

                // The "select all" sentinel is shown through its localized message. Every other
                // item is a LogType name, shown with that constant's toString.
                if (logTypeString.equals(SELECT_ALL)) {
                    return Localization.getMessage(SELECT_ALL);
                }

                return LogType.valueOf(logTypeString).toString();
            }

            @Override
            public String fromString(String string) {
                // Only the item-to-text direction of the converter is used.
                throw new NotImplementedException();
            }
        });

        // populateLogTypeFilter attaches the listener, so the checkAll that follows runs through
        // it and ends with every type and "select all" checked.
        populateLogTypeFilter();
        choiceLogType.getCheckModel().checkAll();
    }

    private void populateLogTypeFilter() {

        // Checked items are copied before the items are replaced and re-checked by value
        // afterwards. The listener is detached for the rebuild, so re-checking doesn't trigger the
        // "select all" sync.
        final List<String> checkedTypes = new ArrayList<>(choiceLogType.getCheckModel().getCheckedItems());

        choiceLogType.getCheckModel().getCheckedItems().removeListener(logTypeFilterListener);
        choiceLogType.getItems().setAll(SELECT_ALL);
        // Items are "select all" followed by every LogType name in declaration order.
        choiceLogType.getItems().addAll(Stream.of(LogType.values()).collect(Collectors.mapping(LogType::name, Collectors.toList())));
        checkedTypes.forEach(choiceLogType.getCheckModel()::check);
        choiceLogType.getCheckModel().getCheckedItems().addListener(logTypeFilterListener);
    }

    private void initializeTableColumns() {

        // Dates are formatted with Localization's formatter at render time, so a table refresh
        // after a language change redraws them in the new format.
        this.createdColumn.setCellValueFactory(new PropertyValueFactory<>("createdAt"));
        this.createdColumn.setCellFactory( c -> new TableCell<>() {

            @Override
            protected void updateItem(LocalDateTime createdAt, boolean empty) {

                super.updateItem(createdAt, empty);

                if (empty) {
                    setText(null);
                } else {
                    setText(Localization.getDateTimeFormatter().format(createdAt));
                }
            }
        });

        this.roomColumn.setCellValueFactory(new PropertyValueFactory<>("room"));
        this.typeColumn.setCellValueFactory(new PropertyValueFactory<>("logType"));
        this.descriptionColumn.setCellValueFactory(new PropertyValueFactory<>("description"));
        this.additionalDescriptionColumn.setCellValueFactory(new PropertyValueFactory<>("additionalDescription"));
        this.additionalDescriptionColumn.setCellFactory( c -> new TableCell<>() {

                @Override
                protected void updateItem(String additionalDescription, boolean empty) {

                    super.updateItem(additionalDescription, empty);

                    if (empty) {

                        setText(null);
                        setGraphic(null);

                    } else {

                        // The text is shown with the edit button to its left, 21 pixels apart.
                        setContentDisplay(ContentDisplay.LEFT);
                        setGraphicTextGap(21.0);
                        setText(additionalDescription);
                        setGraphic(editDescriptionButton());
                    }
                }

                private Button editDescriptionButton() {

                    final Button  btn = new Button();
                    btn.getStyleClass().add("clickButton");
                    btn.setPadding(new Insets(0.5));
                    btn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
                    btn.setMaxHeight(9.0);

                    final ImageView graphic = new ImageView(Images.getEditIcon());
                    graphic.setPreserveRatio(true);
                    graphic.setFitWidth(13);
                    btn.setGraphic(graphic);

                    // The row's Log is taken from the cell's index when the button is built, and
                    // the button's action edits that object.
                    final Log log = getTableView().getItems().get(getIndex());

                    btn.setOnAction(e -> editAdditionalDescription(log));

                    return btn;
                }
            });

        // The other columns' widths are summed once here into a number, so the binding follows
        // only the table's width changes. Example: a 900 wide table with the other columns summing
        // to 600 gives 900 - 602 = 298.
        additionalDescriptionColumn.prefWidthProperty().bind((this.logsTable.widthProperty().subtract(this.createdColumn.getWidth() + this.typeColumn.getWidth() + this.roomColumn.getWidth() + this.descriptionColumn.getWidth() + 2)));

        // Columns stay fixed, and the width binding above assumes that fixed layout.
        TableViewUtils.preventColumnsResizingAndMoving(this.logsTable);
    }

    private void initializeTableSortOrder(FilteredList<Log> filteredLogs) {

        // The SortedList takes its comparator from the table, so clicking headers re-sorts it.
        // Sorting starts on the created column with its default ascending order.
        final SortedList<Log> sortedLogs = filteredLogs.sorted();
        sortedLogs.comparatorProperty().bind(this.logsTable.comparatorProperty());
        this.logsTable.setItems(sortedLogs);
        this.logsTable.getSortOrder().add(this.createdColumn);
    }

    private Predicate<Log> isTypeChecked() {
        // Logs are matched by type name against the checked strings. The "select all" entry never
        // matches a log on its own.
        return log -> this.choiceLogType.getCheckModel().getCheckedItems().contains(log.getLogType().name());
    }

    private void setDates(LocalDate from, LocalDate to) {

        // Both pickers get dateFrom's handler back, so both are expected to share one handler.
        // Detaching it keeps these programmatic changes from running onDatePicked, which would
        // switch the range to CUSTOM. update then fetches once for the new range.
        final EventHandler<ActionEvent> handler = dateFrom.getOnAction();

        dateFrom.setOnAction(null);
        dateTo.setOnAction(null);

        dateFrom.setValue(from);
        dateTo.setValue(to);

        dateFrom.setOnAction(handler);
        dateTo.setOnAction(handler);

        update();
    }

    private LocalDate[] getDateRange() {
        // Index 0 is the start date and index 1 the end date. Either may be null if its picker is
        // empty.
        return new LocalDate[]{this.dateFrom.getValue(), this.dateTo.getValue()};
    }

    /**
     * Fetches logs for the selected date range from server
     */
    @Override
    public void update() {

        try {
            // The response arrives on a non-FX thread, so the list replacement is posted with
            // Platform.runLater. That keeps table updates on the FX thread.
            AsyncServerCommunicator.getLogs(getDateRange(), new FutureCallback<>() {

                @Override
                public void completed(HttpResponse response) {

                    try {

                        final List<Log> logsFromServer = jackson.readValue(HTTPUtils.getStringResponse(response), new TypeReference<>() {
                        });

                        Platform.runLater(() -> logs.setAll(logsFromServer));

                    } catch (IOException ex) {
                        // Parsing or reading errors are logged with the requested range, and the
                        // displayed logs are left unchanged.
                        logger.error("Failed to process responce that contains logs for " + Arrays.toString(getDateRange()), ex);
                    }
                }

                @Override
                public void failed(Exception ex) {
                }

                @Override
                public void cancelled() {
                }
            });
        } catch (JsonProcessingException ex) {
            // An exception from building the request is only logged, with the range that was asked
            // for.
            logger.error("Failed to get logs for " + Arrays.toString(getDateRange()), ex);
        }
    }

    /**
     *  Opens dialog for additional description editing, then update
     */
    private void editAdditionalDescription(Log log) {
        // Passes this controller as caller and the Log as payload. The dialog hands both back
        // through promptFinished.
        dialogs.showPromptDialog(this, LOG_DESCRIPTION_EDIT_LABEL_TEXT, log.getAdditionalDescription(), log);
    }

    /**
     * Stores the edited additional description and sends the log to the server
     */
    @Override
    public void promptFinished(String promptText, Object object) {

        // The object is the Log given to showPromptDialog. Its description is changed in place,
        // and then the same object is sent to the server through addLog.
        final Log log = (Log) object;

        log.setAdditionalDescription(promptText);

        try {
            AsyncServerCommunicator.addLog(log);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets text for every element in log visualization
     */
    public void changeLanguage() {

        // Runs on the FX thread, so this method can be called from any thread. Labels are set here
        // on first display as well.
        Platform.runLater(() -> {

            this.mainLabel.setText(Localization.getMessage("log.label"));
            this.lblRange.setText(Localization.getMessage("log.label.range"));

            //Table
            this.createdColumn.setText(Localization.getMessage("log.table.column.date"));
            this.roomColumn.setText(Localization.getMessage("log.table.column.room"));
            this.typeColumn.setText(Localization.getMessage("log.table.column.type"));
            this.descriptionColumn.setText(Localization.getMessage("log.table.column.description"));
            this.additionalDescriptionColumn.setText(Localization.getMessage("log.table.column.additional.description"));
            this.logsTable.setPlaceholder(new Label(Localization.getMessage("global.table.placeholder")));
            this.logsTable.refresh();

            this.btnExportToCsv.setText(Localization.getMessage("log.button.export.csv"));
            this.btnExportToPdf.setText(Localization.getMessage("log.button.export.pdf"));

            //Choice boxes
            final DateRange selected = this.choiceDateRange.getSelectionModel().isEmpty() ? DateRange.ONE_DAY_AGO : this.choiceDateRange.getSelectionModel().getSelectedItem();
            this.choiceDateRange.getItems().setAll(DateRange.values());
            this.choiceDateRange.getSelectionModel().select(selected);

            // Rebuilding the type items makes the converter relabel them in the new language while
            // keeping their checks.
            populateLogTypeFilter();
        });
    }

    @Override
    public Class<Log> getControllerClass() {
        return Log.class;
    }

    /**
     * The choice box shows toString, so each range appears as its localized message. Any constant
     * without a case falls back to its name.
     */
    private enum DateRange {

        ONE_DAY_AGO,
        LAST_7_DAYS,
        CUSTOM;

        @Override
        public String toString() {

            switch (this) {
                case ONE_DAY_AGO:
                    return Localization.getMessage("global.date.range.one.day.ago");

                case LAST_7_DAYS:
                    return Localization.getMessage("global.date.range.seven.day.ago");

                case CUSTOM:
                    return Localization.getMessage("global.date.range.custom");

                default:
                    return this.name();
            }
        }
    }
}
