/*
 * JavaFX settings controller for global parameters. The user picks an editable parameter and sees
 * its current value and range. The value can be written at once, to the selected room group if
 * there is one, or scheduled as a Quartz cron trigger, and a table lists the existing triggers
 * with a cancel button on each row. initialize wires all listeners, onShow loads the parameter
 * list on a daemon thread, and changing the selection reloads both the value and the trigger
 * table. The scheduling toggle sets a flag in each action button's properties map, and the click
 * handlers read that flag to choose between writing and scheduling.
 */
package com.velvefen.toccata.client.display.controllers.settings;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.customFX.JFXDatePickerMod;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.validation.FieldValidator;
import com.velvefen.toccata.client.utils.ValueModification;
import com.velvefen.toccata.resources.date.Dates;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;
import com.velvefen.toccata.resources.model.parameter.util.DescriptionResolver;
import com.velvefen.toccata.resources.model.room.grouping.RoomGroupDTO;
import com.velvefen.toccata.resources.quartz.CronTriggerDTO;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.DateCell;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.ComboBoxListCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Region;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.stereotype.Component;

@Component
public class GlobalParametersController implements ControllerUpdater {

    private static Logger logger = LoggerFactory.getLogger(GlobalParametersController.class);

    @Autowired
    private Dialogs dialogs;

    /**
     * Supplies the background Tasks that fetch parameters and read values, and performs the
     * immediate and scheduled writes.
     */
    @Autowired
    private GlobalParameterEditor parameterEditor;

    /**
     * Nested controller for room groups. When one of its groups is selected, writes go to that
     * group and scheduling is refused.
     */
    @FXML
    private GroupsController groupsManagementController;

    /**
     * Numeric input area, hidden by displayValueControls for binary parameters.
     */
    @FXML
    private Region regionValueInput;

    /**
     * Hour, minute, repeat and date controls, shown only while the scheduling toggle is on
     * something other than radioNow.
     */
    @FXML
    private Region regionTimeSelection;

    @FXML
    private Label globalParametersLabel;

    @FXML
    private Label valueLabel;

    @FXML
    private Label lastValueLabel;

    @FXML
    private Label parameterInfoLabel;

    @FXML
    private Label rangeLabel;

    @FXML
    private Label paramWriteSuccessMessage;

    @FXML
    private Label lblApply;

    @FXML
    private Button paramPlusButton;

    @FXML
    private Button paramMinusButton;

    @FXML
    private Button setBinaryButton;

    @FXML
    private Button resetBinaryButton;

    @FXML
    private Button writeGlobalValueButton;

    /**
     * Shows a sorted view of editableParameters. Its selection is the parameter that every read,
     * write, schedule and table filter acts on.
     */
    @FXML
    private ComboBox<RegularParameterDto> editableParamterList;

    /**
     * Value sent by the apply button. It is overwritten by each finished read and by each
     * plus/minus step.
     */
    @FXML
    private TextField PLCParameterValueField;

    @FXML
    private RadioButton radioNow;

    @FXML
    private RadioButton radioSchedule;

    @FXML
    private ToggleGroup scheduling;

    @FXML
    private ComboBox<Integer> scheduleParameterHour;

    @FXML
    private ComboBox<Integer> scheduleParameterMinute;

    /**
     * NEVER builds a one-off cron from the date picker, and DAILY builds a cron that repeats every
     * day.
     */
    @FXML
    private ComboBox<Repeat> choiceRepeat;

    @FXML
    private JFXDatePickerMod datePicker;

    /**
     * When checked, the trigger table asks only for the selected parameter's triggers, otherwise
     * for the triggers of all parameters.
     */
    @FXML
    private CheckBox chckBoxFilter;

    @FXML
    private TableView<TriggerInfo> tableTriggers;
    @FXML
    private TableColumn<TriggerInfo, String> colName;
    @FXML
    private TableColumn<TriggerInfo, String> colTime;
    @FXML
    private TableColumn<TriggerInfo, String> colDate;
    @FXML
    private TableColumn<TriggerInfo, String> colValue;
    @FXML
    private TableColumn<TriggerInfo, String> colDel;

    /**
     * Backing list that populateEditableParametersList replaces as a whole. The combo box sees it
     * only through a sorted wrapper.
     */
    private final ObservableList<RegularParameterDto> editableParameters = FXCollections.observableArrayList();

    /**
     * Key into each button's properties map that holds the message key currently used for its
     * text.
     */
    private final String LOCALIZATION = "localization";
    /**
     * Key into each button's properties map that holds a Boolean, true while clicks should
     * schedule rather than write immediately.
     */
    private final String SCHEDULING = "scheduling";
    private final ObjectMapper jackson = Jackson2ObjectMapperBuilder.json().build();
    /**
     * The three action buttons whose text and mode always switch together.
     */
    private final Set<Button> buttons = new HashSet<>(3);
    /**
     * Value reads still pending. Each refresh cancels and clears them before starting a new read.
     */
    private final Set<Task<String>> readParamTasks = new HashSet<>();
    /**
     * Daemon thread that drives the press-and-hold repetition, so it does not keep the JVM alive
     * on exit.
     */
    private final Timer timer = new Timer(true);
    /**
     * Repeating tasks started by the plus/minus buttons. Releasing a button cancels all of them.
     */
    private final Set<TimerTask> inputFieldModificationTasks = new HashSet<>();

    @FXML
    public void initialize() {
        // Unmanaged and invisible, so the time controls take no layout space until scheduling is
        // chosen.
        regionTimeSelection.setManaged(false);
        regionTimeSelection.setVisible(false);

        initializeButtons();
        initializeSchedulingTimeControls();
        initializeTable();

        // Sorts by editableIndex, then by name: index 1 "B" comes before index 2 "A", and two
        // entries with index 1 are ordered by name.
        Comparator<RegularParameterDto> comparator = Comparator.<RegularParameterDto, Integer> comparing(RegularParameterDto::getEditableIndex)
                .thenComparing(RegularParameterDto::getName);

        // The sorted view re-sorts on its own whenever the backing list is replaced.
        editableParamterList.setItems(editableParameters.sorted(comparator));

        editableParamterList.setOnAction(e -> {
            refreshEditableParameterValue();
            updateTriggersTable();
        });

        // The cast selects the InvalidationListener overload, so the validator runs on every text
        // change.
        PLCParameterValueField.textProperty().addListener((InvalidationListener) (e) -> {
            FieldValidator.validateNumbersOnlyTextField(PLCParameterValueField);
        });

        // Pressing starts one immediate step followed by repetition, and releasing cancels every
        // running step task.
        paramPlusButton.pressedProperty().addListener((obs, oldValue, isPressed) -> {
            if (isPressed) {
                continuousInputModification(ValueModification.INCREMENT);
            }
            else {
                cancelInputModification();
            }
        });

        paramMinusButton.pressedProperty().addListener((obs, oldValue, isPressed) -> {
            if (isPressed) {
                continuousInputModification(ValueModification.DECREMENT);
            }
            else {
                cancelInputModification();
            }
        });

        // Changing the filter re-queries the server for the trigger rows.
        chckBoxFilter.selectedProperty().addListener((obs, old, checked) -> {
            updateTriggersTable();
        });
    }

    /**
     * Each button stores its base message key and starts in immediate mode (SCHEDULING false). The
     * flag is read at click time, so a later toggle change takes effect without rewiring. The
     * binary buttons send "1" or "0", and the apply button sends the text field content as it is.
     */
    private void initializeButtons() {
        writeGlobalValueButton.getProperties().put(LOCALIZATION, "settings.parameters.button.apply");
        setBinaryButton.getProperties().put(LOCALIZATION, "settings.parameters.button.set");
        resetBinaryButton.getProperties().put(LOCALIZATION, "settings.parameters.button.reset");

        buttons.add(writeGlobalValueButton);
        buttons.add(setBinaryButton);
        buttons.add(resetBinaryButton);

        buttons.forEach(btn -> btn.getProperties().put(SCHEDULING, Boolean.FALSE));

        setBinaryButton.setOnAction(e -> {
            if (((Boolean) setBinaryButton.getProperties().get(SCHEDULING)).booleanValue()) {
                scheduleGlobalParameter("1");
            }
            else
                writeGlobalParameter("1");
        });

        resetBinaryButton.setOnAction(e -> {
            if (((Boolean) resetBinaryButton.getProperties().get(SCHEDULING)).booleanValue()) {
                scheduleGlobalParameter("0");
            }
            else
                writeGlobalParameter("0");
        });

        writeGlobalValueButton.setOnAction(e -> {
            if (((Boolean) writeGlobalValueButton.getProperties().get(SCHEDULING)).booleanValue()) {
                scheduleGlobalParameter(PLCParameterValueField.getText());
            }
            else
                writeGlobalParameter(PLCParameterValueField.getText());
        });
    }

    /**
     * Sets up the scheduling controls. Repeat defaults to NEVER, the time defaults to 00:00, and
     * the date defaults to today, with past days disabled.
     */
    private void initializeSchedulingTimeControls() {
        scheduling.selectedToggleProperty().addListener(selectedSchedulingListener());

        choiceRepeat.getItems().setAll(Repeat.values());
        choiceRepeat.getSelectionModel().select(0);

        choiceRepeat.getSelectionModel().selectedItemProperty().addListener((ChangeListener<Repeat>) (obs, old, selected) -> {
            if (selected == null) {
                return;
            }

            // A one-off schedule needs a date. A daily cron ignores the date, so the picker is
            // hidden for DAILY.
            switch (selected) {
                case NEVER:
                    datePicker.setVisible(true);
                    break;
                case DAILY:
                    datePicker.setVisible(false);
                    break;
                default:
            }
        });

        // Hours 0 to 23.
        List<Integer> items = IntStream.range(0, 24).boxed().collect(Collectors.toList());
        scheduleParameterHour.getItems().setAll(items);

        // Minutes in steps of five: 0, 5, …, 55, which gives twelve entries.
        items = IntStream.range(0, 60).filter(n -> ((n % 5) == 0)).boxed().collect(Collectors.toList());
        scheduleParameterMinute.getItems().setAll(items);

        // Both the button cell and the dropdown cells show two digits, so 5 appears as "05".
        // selectFirst sets the default to 00:00.
        Arrays.asList(scheduleParameterHour, scheduleParameterMinute).forEach(comboBox -> {
            comboBox.setButtonCell(createListCell());
            comboBox.setCellFactory(listView -> createListCell());
            comboBox.getSelectionModel().selectFirst();
        });

        datePicker.setDayCellFactory(picker -> new DateCell() {

            @Override
            public void updateItem(LocalDate date, boolean empty) {
                super.updateItem(date, empty);
                // Empty cells and days before today cannot be picked.
                setDisable(empty || date.isBefore(LocalDate.now()));
            }
        });

        // Formats and parses with the same Dates pattern. Blank text gives null instead of a parse
        // error.
        datePicker.setConverter(new StringConverter<>() {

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
        datePicker.setValue(LocalDate.now());
    }

    private void initializeTable() {
        // The placeholder is an empty Text here; changeLanguage casts it back to Text to fill in
        // the message.
        tableTriggers.setPlaceholder(new Text());

        // PropertyValueFactory finds TriggerInfo.nameProperty() by name. The same holds for time,
        // value and triggerKey.
        colName.setCellValueFactory(new PropertyValueFactory<TriggerInfo, String>("name"));
        colTime.setCellValueFactory(new PropertyValueFactory<TriggerInfo, String>("time"));
        colTime.setStyle("-fx-alignment: CENTER;");

        // The DAILY sentinel is shown as a localized word. Other dates show the row's own
        // property.
        colDate.setCellValueFactory((cellData) -> {
            if (cellData.getValue().date.getValue().equals(TriggerInfo.DAILY)) {
                return new ReadOnlyStringWrapper(Localization.getMessage("settings.parameters.table.column.date.daily"));
            }
            return cellData.getValue().date;
        });
        colDate.setStyle("-fx-alignment: CENTER;");
        colValue.setCellValueFactory(new PropertyValueFactory<TriggerInfo, String>("value"));
        colValue.setStyle("-fx-alignment: CENTER;");

        // The cell value is the trigger key, and the cell renders a cancel button that carries
        // that key.
        colDel.setCellValueFactory(new PropertyValueFactory<TriggerInfo, String>("triggerKey"));
        colDel.setCellFactory((column) -> {

            return new TableCell<>() {

                @Override
                protected void updateItem(String triggerKey, boolean empty) {
                    super.updateItem(triggerKey, empty);
                    // Cells are reused between rows, so empty cells must drop any earlier button.
                    if (empty || triggerKey == null) {
                        this.setText(null);
                        this.setGraphic(null);
                    }
                    else {
                        this.setGraphic(createDeleteBtn(triggerKey));
                        this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
                        this.setContentDisplay(ContentDisplay.CENTER);
                        this.setAlignment(Pos.CENTER);
                    }
                }

            };
        });
    }

    /**
     * Builds the per-row button that asks the server to unschedule the trigger with this key. The
     * handler itself does not change the table rows.
     */
    private Button createDeleteBtn(final String triggerKey) {
        String text = Localization.getMessage("global.button.cancel");

        final Button delBtn = new Button(text);
        delBtn.setOnAction(e -> {
            AsyncServerCommunicator.unscheduleGlobalParameterValue(triggerKey);
        });
        delBtn.getStyleClass().addAll("clickButton", "inTableButton");
        return delBtn;
    }

    /**
     * Builds the listener for the scheduling toggle. radioNow means immediate mode, and any other
     * selection, including none, turns scheduling on. It shows or hides the time controls,
     * switches every button's message key and mode flag, and then re-labels the buttons.
     */
    private ChangeListener<? super Toggle> selectedSchedulingListener() {

        return (obs, old, selected) -> {

            Boolean isSchedulingEnabled;
            if (selected == radioNow) {
                isSchedulingEnabled = Boolean.FALSE;
            }
            else {
                isSchedulingEnabled = Boolean.TRUE;
            }
            regionTimeSelection.setManaged(isSchedulingEnabled);
            regionTimeSelection.setVisible(isSchedulingEnabled);

            buttons.forEach(btn -> {
                String localizationResource = (String) btn.getProperties().get(LOCALIZATION);

                if (isSchedulingEnabled) {
                    // Adding the suffix is idempotent: "settings.parameters.button.apply" becomes
                    // "settings.parameters.button.apply.scheduled", and removing the suffix
                    // restores the base key.
                    localizationResource = localizationResource.endsWith(".scheduled") ? localizationResource : localizationResource.concat(".scheduled");
                }
                else {
                    localizationResource = localizationResource.replace(".scheduled", "");
                }
                btn.getProperties().put(LOCALIZATION, localizationResource);
                btn.getProperties().put(SCHEDULING, isSchedulingEnabled);
            });

            changeText(buttons);
        };
    }

    /**
     * Cell that shows integers zero-padded to two digits and leaves null items blank.
     */
    private ComboBoxListCell<Integer> createListCell() {
        return new ComboBoxListCell<>() {

            @Override
            public void updateItem(Integer number, boolean empty) {
                super.updateItem(number, empty);
                if (number != null) {
                    setText(String.format("%02d", number));
                }
                else {
                    setText(null);
                }
                setContentDisplay(ContentDisplay.TEXT_ONLY);
            }
        };
    }

    /**
     * Called each time the view is shown. A date chosen on an earlier visit may now be in the
     * past, so it is moved to today.
     */
    void onShow() {
        parameterInfoLabel.setText("");
        getEditableParameters();
        if (datePicker.getValue().isBefore(LocalDate.now())) {
            datePicker.setValue(LocalDate.now());
        }
        groupsManagementController.refreshGroups();
    }

    void onHide() {
        PLCParameterValueField.clear();
    }

    /**
     * Fetches the editable parameters on a daemon thread. JavaFX runs onSucceeded on the FX
     * thread, so updating the list there is allowed. If the result cannot be read, the list is
     * emptied and a message is shown, and then the value refresh still runs.
     */
    private void getEditableParameters() {
        final Task<List<RegularParameterDto>> getEditableParameters = parameterEditor.getGlobalEditableParameters();
        getEditableParameters.setOnSucceeded(stateEvent -> {
            stateEvent.consume();
            List<RegularParameterDto> parameters;
            try {
                parameters = (List<RegularParameterDto>) stateEvent.getSource().getValue();
            }
            catch (Exception e) {
                parameters = Collections.emptyList();
                dialogs.showFeedbackMessage("Failed to obtain editable parameters");
            }
            populateEditableParametersList(parameters);
            refreshEditableParameterValue();
        });

        final Thread thread = new Thread(getEditableParameters, "GetEditableParams");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Replaces the list and keeps the earlier selection if the new list holds an equal item, else
     * selects the first. An empty list leaves nothing selected.
     */
    private void populateEditableParametersList(List<RegularParameterDto> parameters) {
        RegularParameterDto selected = editableParamterList.getSelectionModel().getSelectedItem();

        editableParameters.setAll(parameters);

        editableParamterList.getSelectionModel().select(selected);
        if (editableParamterList.getSelectionModel().getSelectedItem() == null) {
            editableParamterList.getSelectionModel().selectFirst();
        }
    }

    /**
     * Cancels any pending read, then shows the selected parameter's description and range and
     * starts a background read of its value. A missing or empty value, or a failed read, shows "0"
     * in the field and the no-value message. With no selection, only the description label
     * changes.
     */
    void refreshEditableParameterValue() {
        readParamTasks.forEach(Task::cancel);
        readParamTasks.clear();

        RegularParameterDto parameter = editableParamterList.getSelectionModel().getSelectedItem();
        // A null parameter reaches the catch in readParameterDescription and shows the
        // no-description text.
        parameterInfoLabel.setText(readParameterDescription(parameter));

        if (parameter != null) {
            // The range text takes the multiplier into account, so it matches the scaled values
            // typed in the field.
            rangeLabel.setText(parameter.getRange().rangeString(parameter.getMultiplier()));

            Task<String> readTask = parameterEditor.readParameterGlobalValue(parameter);
            readTask.setOnSucceeded((stateEvent) -> {
                stateEvent.consume();
                String value = (String) stateEvent.getSource().getValue();
                if (value != null && !value.isEmpty()) {
                    PLCParameterValueField.setText(value);
                    valueLabel.setText(value + parameter.getValueUnitFormated());
                }
                else {
                    PLCParameterValueField.setText("0");
                    valueLabel.setText(Localization.getMessage("parameters.no.value"));
                }
            });

            readTask.setOnFailed(stateEvent -> {
                stateEvent.consume();
                PLCParameterValueField.setText("0");
                valueLabel.setText(Localization.getMessage("parameters.no.value"));
            });
            readParamTasks.add(readTask);

            final Thread t = new Thread(readTask, "ParamRead");
            t.setDaemon(true);
            t.start();

            // Switches between the binary set/reset buttons and the numeric input as soon as the
            // read starts.
            displayValueControls(parameter.getValueType());
        }
    }

    /**
     * Resolves the description for the current locale. Both the resolver's generic error message
     * and any exception map to the no-description text.
     */
    private String readParameterDescription(RegularParameterDto parameter) {
        String info = "";
        try {
            info = DescriptionResolver.resolveDescriptionByLocal(parameter.getDescriptions());
            if (info.equals(Localization.getMessage("global.message.error"))) {
                info = Localization.getMessage("parameters.no.description");
            }
        }
        catch (Exception e) {
            info = Localization.getMessage("parameters.no.description");
        }
        return info;
    }

    private void displayValueControls(ValueType valueType) {
        boolean isBinaryValue = valueType == ValueType.BINARY_VALUE;

        setBinaryButton.setVisible(isBinaryValue);
        resetBinaryButton.setVisible(isBinaryValue);

        regionValueInput.setVisible(!isBinaryValue);
        writeGlobalValueButton.setVisible(!isBinaryValue);
        rangeLabel.setVisible(!isBinaryValue);
    }

    /**
     * Changes the field by one unit of the parameter's scale. The first step runs at once on the
     * calling thread, then the timer repeats it every 100 ms after 650 ms. Example at scale 1:
     * "2.37" is cut to 2.3, becomes 2.4, and is checked as 24 against the range. A value out of
     * range stops the repetition and shows a message.
     */
    private void continuousInputModification(final ValueModification direction) {
        final TimerTask task = new TimerTask() {

            @Override
            public void run() {
                String value = PLCParameterValueField.getText();
                if (value != null && !value.isEmpty()) {
                    RegularParameterDto parameter = editableParamterList.getSelectionModel().getSelectedItem();
                    int scale = parameter.getRange().getScale(parameter.getMultiplier());
                    // RoundingMode.DOWN truncates toward zero, so "-2.37" becomes -2.3 at scale 1.
                    BigDecimal numValue = new BigDecimal(value).setScale(scale, RoundingMode.DOWN);
                    numValue = direction == ValueModification.INCREMENT ? numValue.add(BigDecimal.ONE.movePointLeft(scale)) : numValue.subtract(BigDecimal.ONE.movePointLeft(scale));
                    // The range is checked on the unscaled value: 2.4 at scale 1 is tested as 24.
                    if (parameter.getRange().isInRange(numValue.movePointRight(scale))) {
                        updateInputField(numValue);

                    }
                    else {
                        cancel();
                        dialogs.showFeedbackMessage("global.message.value.out.of.range");
                    }
                }
            }
        };

        // Registered so that the release handler can cancel it.
        this.inputFieldModificationTasks.add(task);
        timer.schedule(task, 650, 100);
        // The immediate run makes a single short click change the value by one step.
        task.run();
    }

    /**
     * Writes the new value on the FX thread with an explicit sign: scale 0 turns 5 into "+5",
     * scale 1 turns 2.4 into "+2.4". Locale.ROOT keeps a dot as the decimal mark, so the next
     * step's BigDecimal parse accepts the text.
     */
    private void updateInputField(BigDecimal numValue) {
        Platform.runLater(() -> {
            if (numValue.scale() == 0) {
                PLCParameterValueField.setText(String.format("%+1d", numValue.intValue()));
            }
            else {
                String frmt = "%+." + numValue.scale() + "f";
                PLCParameterValueField.setText(String.format(Locale.ROOT, frmt, numValue.doubleValue()));
            }
        });
    }

    /**
     * Stops every repeating step and forgets it. Tasks that are already cancelled are harmless to
     * cancel again.
     */
    private void cancelInputModification() {
        this.inputFieldModificationTasks.forEach(TimerTask::cancel);
        this.inputFieldModificationTasks.clear();
    }

    /**
     * Writes to the selected room group when one is chosen, otherwise as a global value.
     */
    private void writeGlobalParameter(String value) {
        RegularParameterDto param = editableParamterList.getSelectionModel().getSelectedItem();
        Optional<RoomGroupDTO> roomGroup = groupsManagementController.getSelectedGroup();

        if (roomGroup.isPresent()) {
            parameterEditor.writeGlobalParameter(param, value, roomGroup.get());
        }
        else {
            parameterEditor.writeGlobalParameter(param, value);
        }
    }

    /**
     * Scheduling is refused while a room group is selected. An invalid cron does nothing. A
     * one-off time that is already past, or a second trigger for the same parameter and time,
     * shows a message instead. A JSON failure is only logged.
     */
    private void scheduleGlobalParameter(String value) {
        if (groupsManagementController.getSelectedGroup().isPresent()) {
            dialogs.showFeedbackMessage("settings.parameters.dialog.group.schedule");
            return;
        }

        RegularParameterDto param = editableParamterList.getSelectionModel().getSelectedItem();
        String cronExp = buildCronExpresion();

        if (CronExpression.isValidExpression(cronExp)) {

            if (choiceRepeat.getSelectionModel().getSelectedItem() == Repeat.NEVER && timeIsPast()) {
                dialogs.showFeedbackMessage("settings.parameters.dialog.time.past");
                return;
            }

            if (existingSchedule(param, cronExp)) {
                dialogs.showFeedbackMessage("settings.parameters.dialog.double.schedule");
                return;
            }

            try {
                parameterEditor.scheduleGlobalParameter(param, value, cronExp);

            }
            catch (JsonProcessingException ex) {

                logger.error("Can't create JSON.");

            }
        }
    }

    /**
     * Builds a seven-field Quartz cron (seconds minutes hours day month weekday year). DAILY at
     * 14:05 gives "0 5 14 * * ? *". NEVER takes the day, month and year from the picker: day 2 of
     * month 3 gives "0 5 14 2 3 ?" followed by the year.
     */
    private String buildCronExpresion() {
        String cron;
        //cronExpresion "s m h D M DW Y" - seconds, minutes, hours, days, month, day of week, year
        Integer seconds = 0;
        Integer minute = scheduleParameterMinute.getSelectionModel().getSelectedItem();

        Integer hour = scheduleParameterHour.getSelectionModel().getSelectedItem();

        if (choiceRepeat.getSelectionModel().getSelectedItem() == Repeat.DAILY) {
            cron = String.format("%d %d %d %s %s %s %s", seconds, minute, hour, "*", "*", "?", "*");
        }
        else {
            Integer day = datePicker.getValue().getDayOfMonth();
            Integer month = datePicker.getValue().getMonthValue();
            Integer year = datePicker.getValue().getYear();
            cron = String.format("%d %d %d %d %d %s %d", seconds, minute, hour, day, month, "?", year);
        }
        return cron;
    }

    /**
     * True only when the picked date is today and the picked time is not after now. At 10:07,
     * 10:05 and 10:07 count as past and 10:10 does not.
     */
    private boolean timeIsPast() {
        LocalTime selectedTime = LocalTime.of(scheduleParameterHour.getSelectionModel().getSelectedItem(), scheduleParameterMinute.getSelectionModel().getSelectedItem());
        return datePicker.getValue().equals(LocalDate.now()) && !selectedTime.isAfter(LocalTime.now());
    }

    /**
     * Splits the cron into at most four parts, so parts 1 and 2 are the minute and hour. A clash
     * means the same parameter name at the same hour and minute among the rows now in the table,
     * whatever their date or repeat.
     */
    private boolean existingSchedule(RegularParameterDto parameter, String cronString) {
        String[] cronSegment = cronString.split(" ", 4);
        return tableTriggers.getItems().stream().anyMatch(trigger -> trigger.name.getValueSafe().contentEquals(parameter.getName())
                && trigger.getLocalTime().equals(LocalTime.of(Integer.parseInt(cronSegment[2]), Integer.parseInt(cronSegment[1]))));
    }

    /**
     * Asks the server for the triggers of the selected parameter, or of all parameters when the
     * filter is off. Nothing happens without a selection. The JSON reply becomes TriggerInfo rows,
     * and an unreadable reply gives an empty table. The rows are applied through
     * Platform.runLater, and sort() reapplies the table's current column order. A failed or
     * cancelled request leaves the table unchanged.
     */
    private void updateTriggersTable() {

        RegularParameterDto parameter = editableParamterList.getSelectionModel().getSelectedItem();
        if (parameter == null) {
            return;
        }

        if (chckBoxFilter.isSelected()) {
            AsyncServerCommunicator.getTriggersForParameter(parameter.getId(), new FutureCallback<HttpResponse>() {

                @Override
                public void completed(HttpResponse result) {
                    String responce = HTTPUtils.getStringResponse(result);
                    Set<CronTriggerDTO> triggers;
                    try {
                        triggers = jackson.readValue(responce, new TypeReference<Set<CronTriggerDTO>>() {
                        });
                    }
                    catch (IOException ex) {

                        triggers = Collections.emptySet();
                    }

                    Set<TriggerInfo> triggerData = triggers.stream().map(TriggerInfo::new).collect(Collectors.toSet());

                    Platform.runLater(() -> {
                        tableTriggers.getItems().setAll(triggerData);
                        tableTriggers.sort();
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
        else {
            AsyncServerCommunicator.getTriggersForAllParameters(new FutureCallback<HttpResponse>() {

                @Override
                public void completed(HttpResponse result) {
                    String responce = HTTPUtils.getStringResponse(result);
                    Set<CronTriggerDTO> triggers;
                    try {
                        triggers = jackson.readValue(responce, new TypeReference<Set<CronTriggerDTO>>() {
                        });
                    }
                    catch (IOException ex) {

                        triggers = Collections.emptySet();
                    }

                    Set<TriggerInfo> triggerData = triggers.stream().map(TriggerInfo::new).collect(Collectors.toSet());

                    Platform.runLater(() -> {
                        tableTriggers.getItems().setAll(triggerData);
                        tableTriggers.sort();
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
    }

    /**
     * Sets each button's text from the message key it currently stores, which may carry the
     * ".scheduled" suffix.
     */
    private void changeText(Set<Button> buttons) {
        buttons.forEach(btn -> btn.setText(Localization.getMessage((String) btn.getProperties().get(LOCALIZATION))));
    }

    /**
     * Re-labels every control in the current language. Repeat localizes in toString, so its items
     * are re-set to force new text and the earlier choice is restored. refresh() re-renders the
     * date cells so the daily word changes too.
     */
    void changeLanguage() {
        changeText(buttons);
        lastValueLabel.setText(Localization.getMessage("settings.parameters.label.current.value"));
        globalParametersLabel.setText(Localization.getMessage("settings.parameters.label.global.parameters"));
        PLCParameterValueField.setPromptText(Localization.getMessage("settings.parameters.textfield.placeholder.value"));

        RegularParameterDto parameter = editableParamterList.getSelectionModel().getSelectedItem();
        parameterInfoLabel.setText(readParameterDescription(parameter));

        lblApply.setText(Localization.getMessage("settings.parameters.label.apply"));

        Repeat prev = choiceRepeat.getSelectionModel().getSelectedItem();
        choiceRepeat.getItems().setAll(Repeat.values());
        choiceRepeat.getSelectionModel().select(prev);

        radioNow.setText(Localization.getMessage("settings.parameters.radio.now"));
        radioSchedule.setText(Localization.getMessage("settings.parameters.radio.schedule"));

        chckBoxFilter.setText(Localization.getMessage("settings.parameters.checkBox.filter"));
        colName.setText(Localization.getMessage("settings.parameters.table.column.name"));
        colTime.setText(Localization.getMessage("settings.parameters.table.column.time"));
        colDate.setText(Localization.getMessage("settings.parameters.table.column.date"));
        colValue.setText(Localization.getMessage("settings.parameters.table.column.value"));
        colDel.setText(Localization.getMessage("global.button.cancel"));

        ((Text) tableTriggers.getPlaceholder()).setText(Localization.getMessage("settings.parameters.table.placeholder"));
        tableTriggers.refresh();

        groupsManagementController.changeLanguage();
    }

    /**
     * Update hook from ControllerUpdater: reloads both the trigger table and the selected
     * parameter's value.
     */
    @Override
    public void update() {
        updateTriggersTable();
        refreshEditableParameterValue();
    }

    @Override
    public Class<?> getControllerClass() {
        return CronTrigger.class;
    }

    /**
     * Repeat options. toString looks up the message on every call, so the displayed text follows
     * the current language.
     */
    private enum Repeat {
        NEVER("settings.parameters.repeat.never"),
        DAILY("settings.parameters.repeat.daily");

        private String localizationResource;

        private Repeat(String localizationResource) {
            this.localizationResource = localizationResource;
        }

        @Override
        public String toString() {
            return Localization.getMessage(localizationResource);
        }
    }

    /**
     * Row model for the trigger table. Every property starts as "-1" and keeps that value if the
     * cron cannot be parsed. The *Property() getters are what PropertyValueFactory binds to.
     */
    public static final class TriggerInfo {

        /**
         * Sentinel stored in date for daily triggers and swapped for localized text by the date
         * column.
         */
        public static final String DAILY = "daily";
        private CronExpression cronExp;

        private SimpleStringProperty triggerKey = new SimpleStringProperty("-1"), name = new SimpleStringProperty("-1"), time = new SimpleStringProperty("-1"),
                date = new SimpleStringProperty("-1"), value = new SimpleStringProperty("-1");

        TriggerInfo(CronTriggerDTO trigger) {
            triggerKey.setValue(trigger.getTriggerKeyString());

            name.setValue(trigger.getParameterName());
            setTimeAndDate(trigger.getCronExp());
            value.setValue(trigger.getParameterValue());
        }

        /**
         * Reads minutes, hours, day, month and year from the Quartz expression summary, which
         * lists each field as "label: value" on its own line. Single digits are padded, so "0 5 14
         * * * ? *" gives time "14 : 05" and date DAILY. A one-off on day 2 of month 3 gives "2-3-"
         * followed by the year.
         */
        private void setTimeAndDate(String cronString) {
            try {
                cronExp = new CronExpression(cronString);
                String cronSumm = cronExp.getExpressionSummary();
                String minutes = StringUtils.substringBetween(cronSumm, "minutes: ", "\n");
                String hours = StringUtils.substringBetween(cronSumm, "hours: ", "\n");
                String daysOfMonth = StringUtils.substringBetween(cronSumm, "daysOfMonth: ", "\n");
                String months = StringUtils.substringBetween(cronSumm, "months: ", "\n");
                String years = StringUtils.substringBetween(cronSumm, "years: ", "\n");

                if (minutes.length() == 1) {
                    minutes = "0" + minutes;
                }
                if (hours.length() == 1) {
                    hours = "0" + hours;
                }
                time.setValue(hours + " : " + minutes);

                if (daysOfMonth.contentEquals("*")) {
                    date.setValue(DAILY);
                }
                else {
                    date.setValue(daysOfMonth + "-" + months + "-" + years);
                }
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }

        public SimpleStringProperty nameProperty() {
            return name;
        }

        public SimpleStringProperty timeProperty() {
            return time;
        }

        public SimpleStringProperty dateProperty() {
            return date;
        }

        public SimpleStringProperty valueProperty() {
            return value;
        }

        public SimpleStringProperty triggerKeyProperty() {
            return triggerKey;
        }

        /**
         * Removes the spaces, so "14 : 05" parses as 14:05. This depends on the two-digit padding
         * done in setTimeAndDate.
         */
        public LocalTime getLocalTime() {
            return LocalTime.parse(time.getValue().replace(" ", ""));
        }

    }
}
