/*
 * JavaFX controller for the settings dialog, created as a Spring bean and filled from FXML.
 * initialize runs once: it wires every button, toggle, list and field and starts a background
 * timer that polls serial ports. Each time the dialog is shown, init refreshes the server labels,
 * asks the server for general and client settings and re-applies localized texts. The server
 * replies arrive in initGeneralSettings and initClientSettings, which post their changes to the FX
 * thread. Save pushes settings to the server, writes the local XML settings file and closes the
 * dialog. The parameter tab reads editable PLC parameters on daemon threads and steps numeric
 * values while a plus or minus button is held.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.communication.modbus.constants.Values;
import com.velvefen.toccata.client.communication.modbus.port.PortPicker;
import com.velvefen.toccata.client.communication.modbus.serial.C2SeriesModbusCommunicator;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.display.controllers.parameters.ParameterEditor;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.client.display.validation.FieldValidator;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.utils.ValueModification;
import com.velvefen.toccata.client.utils.http.HTTPUtils;
import com.velvefen.toccata.resources.localization.LanguageManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.GeneralSettings;
import com.velvefen.toccata.resources.model.Language;
import com.velvefen.toccata.resources.model.client.settings.ClientSettings;
import com.velvefen.toccata.resources.model.client.settings.option.AlarmSoundOnOff;
import com.velvefen.toccata.resources.model.parameter.PLCParameter;
import com.velvefen.toccata.resources.model.parameter.ValueType;
import com.velvefen.toccata.resources.model.parameter.properties.description.DescriptionResolver;
import com.velvefen.toccata.resources.model.user.User;
import com.velvefen.toccata.resources.model.user.UserRole;
import com.velvefen.toccata.resources.xml.XMLWriter;
import com.jfoenix.controls.JFXTimePicker;
import com.jfoenix.controls.JFXToggleButton;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements Polyglot through changeLanguage and ControllerUpdater through update and
 * getControllerClass.
 */
@Component
public class SettingsController implements Initializable, Polyglot, ControllerUpdater {

    @Autowired
    private Dialogs dialogs;

    @Autowired
    private UserManager userManager;

    @Autowired
    private FieldValidator fieldValidator;

    @Autowired
    private LanguageManager languageManager;

    @Autowired
    private ControllerManager controllerManager;

    @Autowired
    private ParameterEditor parameterEditor;

    @Autowired
    private PortPicker portPicker;

    @Autowired
    private ModbusUtils modbusUtils;

    @FXML
    private ComboBox<String> hourList;

    @FXML
    private ComboBox<String> minuteList;

    @FXML
    private ComboBox<AlarmSoundOnOff> alarmSoundOnOff;

    @FXML
    private ComboBox<PLCParameter> editableParamterList;

    @FXML
    private Label userAddMessage;

    @FXML
    private Label valueLabel;

    @FXML
    private Label lastValueLabel;

    @FXML
    private Label paramWriteSuccessMessage;

    @FXML
    private HBox valueInputBox;

    @FXML
    private TextField PLCParameterValueField;

    @FXML
    private ComboBox<UserRole> userRolesList;
    @FXML
    private ComboBox<Language> langList;
    @FXML
    private JFXToggleButton saltoButton;

    @FXML
    private JFXToggleButton protelButton;

    @FXML
    private JFXTimePicker tempTimePicker;

    @FXML
    private TextField saltoPortTextField;

    @FXML
    private TextField usernameTextField;

    @FXML
    private TextField passwordTextField;

    @FXML
    private TextField passwordRetypeTextField;

    @FXML
    private TextField firstnameTextField;

    @FXML
    private TextField lastnameTextField;

    @FXML
    private TextField alarmSoundDurationTextField;

    @FXML
    private Button cancelButton;

    @FXML
    private Button xCloseButton;

    @FXML
    private Button saveButton;

    @FXML
    private Button brodcastButton;

    @FXML
    private Button addUserButton;

    @FXML
    private Button syncButton;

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

    @FXML
    private Label titleLabel;

    @FXML
    private Label serverLabel;

    @FXML
    private Label protelLabel;

    @FXML
    private Label saltoLabel;

    @FXML
    private Label networkDevicesLabel;

    @FXML
    private Label languageLabel;

    @FXML
    private Label userDetailsLabel;

    @FXML
    private Label dailyCleanupLabel;

    @FXML
    private Label syncLabel;

    @FXML
    private Label defaulTempKeyTimeLabel;

    @FXML
    private Label serverIpLabel;

    @FXML
    private Label serverPortLabel;

    @FXML
    private Label readerlabel;

    @FXML
    private Label comPortLabel;

    @FXML
    private Label alarmSoundDurationSetTimeLabel;

    @FXML
    private Label alarmSoundLabel;

    @FXML
    private Label alarmSoundDurationLabel;

    @FXML
    private Label globalParametersLabel;

    @FXML
    private Label parameterInfoLabel;

    @FXML
    private Label rangeLabel;

    @FXML
    private TabPane tabPane;

    @FXML
    private Tab systemTab;

    @FXML
    private Tab generalTab;

    @FXML
    private Tab userTab;

    @FXML
    private Tab paramTab;

    @FXML
    private CheckBox alarmSoundSetTimeCheckBox;

    /**
     * Value reads still running for the parameter list. refreshEditableParameterUI cancels and
     * clears them before starting a new read, so a read started for an earlier selection cannot
     * fire its success handler and overwrite the field.
     */
    private final Set<Task<String>> readParamTasks = new HashSet<>();
    /**
     * Daemon timer shared by the press-and-hold tasks, so it does not keep the JVM alive on exit.
     */
    private final Timer timer = new Timer(true);
    /**
     * Holds at most one repeating step task, because continuousInputModification cancels and
     * clears the set before adding a new one.
     */
    private final Set<TimerTask> inputFieldModificationTasks = new HashSet<>();
    /**
     * Set in initialize; saveSettings skips the file write while this is null.
     */
    private File settingsFile;
    private C2SeriesModbusCommunicator device;

    /**
     * Goes through Platform.runLater, so callers on any thread may use it.
     */
    public void updateComPortLabel(String comport) {
        Platform.runLater(() -> comPortLabel.setText(comport));
    }

    /**
     * Builds an XML document with a root element named settings. A child element is added only
     * when its value is present, so an empty host or port, no chosen language or no time leaves
     * that element out instead of writing it empty.
     */
    public void saveSettings() {
        XMLWriter writer = new XMLWriter();
        Document doc = writer.getDocument();
        writer.addRootElement("settings");
        Element root = writer.getRootElement();

        Element serverIPElement = doc.createElement("serverip");
        if (!ServerCommunicator.getServerHost().isEmpty()) {
            serverIPElement.setTextContent(ServerCommunicator.getServerHost());
            writer.addSubElement(serverIPElement, root);
        }
        Element serverPortElement = doc.createElement("serverport");
        if (!ServerCommunicator.getServerPort().isEmpty()) {
            serverPortElement.setTextContent(ServerCommunicator.getServerPort());
            writer.addSubElement(serverPortElement, root);
        }

        Element languageElement = doc.createElement("lang");
        // Side effect: the language chosen in the list becomes the global Localization language
        // here, before anything is written.
        if (langList.getSelectionModel().getSelectedItem() != null) {
            Localization.setLanguage(langList.getSelectionModel().getSelectedItem());

            // The language is stored as its integer code from toInt, not as its name.
            languageElement.setTextContent(String.valueOf(Localization.getLanguage().toInt()));
            writer.addSubElement(languageElement, root);
        }
        Element tempDefaultTimeElement = doc.createElement("temptime");
        if (tempTimePicker.getValue() != null) {
            // The picker value is written through String.valueOf; for a LocalTime of 14:30 that
            // gives "14:30".
            tempDefaultTimeElement.setTextContent(String.valueOf(tempTimePicker.getValue()));
            writer.addSubElement(tempDefaultTimeElement, root);
        }

        // Without a settings file nothing is written, though the language change above has already
        // been applied.
        if (settingsFile != null) {
            writer.writeToXMLFile(settingsFile, false);
        }
    }

    /**
     * Registers pattern checks on the registration fields. The username pattern needs a leading
     * letter followed by letters, digits, dots, underscores or hyphens. The name patterns need one
     * or more words, each starting with a capital letter, such as "Anna Maria".
     */
    private void initUserRegistrionSettings() {
        // INITIALIZING USERNAME FIELD VALIDATION
        fieldValidator.addValidation(usernameTextField, "[a-zA-Z][a-zA-Z0-9\\._-]*");

        // INITIALIZING FIRSTNAME FIELD VALIDATION
        fieldValidator.addValidation(firstnameTextField, "([A-Z][a-zA-Z]*\\s*)+");

        // INITIALIZING LASTNAME FIELD VALIDATION
        fieldValidator.addValidation(lastnameTextField, "([A-Z][a-zA-Z]*\\s*)+");

        // The password and its retyped copy are validated as a pair; the add-user callback later
        // checks again that both are equal and non-empty.
        fieldValidator.addPasswordValidation(passwordTextField, passwordRetypeTextField);
    }

    /**
     * Posts to the FX thread because it is also called from the HTTP callback in the add-user
     * flow.
     */
    private void setAddUserMessage(String message) {
        Platform.runLater(() -> userAddMessage.setText(message));
    }

    /**
     * Only refreshes the parameter list when the parameter tab is already selected. In that case
     * its selection-changed handler will not fire again, so the list would otherwise stay stale.
     * The two async requests pass this controller along for their replies.
     */
    public void init() {

        if (paramTab.isSelected()) {
            parameterInfoLabel.setText("");
            initializeEditableParametersList();
        }

        serverIpLabel.setText(ServerCommunicator.getServerHost());
        serverPortLabel.setText(ServerCommunicator.getServerPort());

        AsyncServerCommunicator.getGeneralSettings(this);
        AsyncServerCommunicator.getClientSettings(this);
        changeLanguage();
    }

    /**
     * The update is posted to the FX thread, and a null argument leaves every field as it was. PMS
     * is hidden when the settings report it as not activated. In hourList the item at index i is
     * the string of i, so an hour given as index or as value picks the same entry.
     */
    public void initGeneralSettings(GeneralSettings generalSettings) {
        Platform.runLater(() -> {
            if (generalSettings != null) {
                saltoButton.setSelected(generalSettings.isSalto());
                protelButton.setSelected(generalSettings.isActivated());
                saltoPortTextField.setText(String.valueOf(generalSettings.getPort()));
                hourList.getSelectionModel().select(generalSettings.getRoomDirtyTimeHour());
                minuteList.getSelectionModel().select(generalSettings.getRoomDirtyTimeMinute());
                protelButton.setSelected(generalSettings.isActivated());
                controllerManager.hidePms(!generalSettings.isActivated());
            }
        });
    }

    /**
     * The checkbox is ticked only for a duration above zero, so the -1 that saveAlarmSoundDuration
     * sends for "no set time" comes back unticked. The duration field is editable only when the
     * box is ticked and the sound is not OFF, the same rule the alarmSoundOnOff handler applies.
     */
    public void initClientSettings(ClientSettings clientSettings) {
        Platform.runLater(() -> {
            if (clientSettings != null) {
                alarmSoundOnOff.getSelectionModel().select(clientSettings.getAlarmSoundOnOff());
                alarmSoundSetTimeCheckBox.setSelected(clientSettings.getAlarmSoundDuration() > 0);
                alarmSoundSetTimeCheckBox.setDisable(clientSettings.getAlarmSoundOnOff() == AlarmSoundOnOff.OFF);
                alarmSoundDurationTextField.setText(String.valueOf(clientSettings.getAlarmSoundDuration()));
                alarmSoundDurationTextField.setDisable(
                        !alarmSoundSetTimeCheckBox.isSelected() || clientSettings.getAlarmSoundOnOff() == AlarmSoundOnOff.OFF);
            }
        });
    }

    /**
     * Sends the currently selected parameter, which is null when nothing is selected, together
     * with the given text value.
     */
    private void writeGlobalParameter(String value) {
        PLCParameter param = editableParamterList.getSelectionModel().getSelectedItem();
        parameterEditor.writeGlobalParameter(param, value);
    }

    /**
     * FXML callback, run once after the fields are injected. It wires all handlers, fills the
     * fixed lists and starts port monitoring.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        device = C2SeriesModbusCommunicator.getDefault();
        settingsFile = new File(Values.SETTINGS_FILE_PATH);

        langList.getItems().clear();
        langList.getItems().addAll(Language.values());
        // Shows the current language if one is set; otherwise it falls back to the first enum
        // value, which the next step then makes the current language.
        if (Localization.getLanguage() != null) {
            langList.getSelectionModel().select(Localization.getLanguage());
        } else {

            langList.getSelectionModel().selectFirst();
        }
        if (Localization.getLanguage() == null && langList.getSelectionModel().getSelectedItem() != null) {
            Localization.setLanguage(langList.getSelectionModel().getSelectedItem());
        }
        // Clears the last add-user result each time the user tab is opened.
        userTab.setOnSelectionChanged(e -> {
            if (userTab.isSelected()) {
                userAddMessage.setText("");
            }
        });

        // Save order: the daily cleanup time goes to the server only when both lists have items.
        // saveSettings then sets Localization's language from langList, and this runs before
        // languageManager.performLanguageChange. After that, unsaved input is cleared and the
        // dialog closes.
        saveButton.setOnAction(e -> {
            if (hourList != null && !hourList.getItems().isEmpty() && minuteList != null && !minuteList.getItems().isEmpty()) {
                AsyncServerCommunicator.setDailyCleanup((String) hourList.getSelectionModel().getSelectedItem(),
                                                        (String) minuteList.getSelectionModel().getSelectedItem());
            }

            saveSettings();
            saveAlarmSoundOnOff();
            saveAlarmSoundDuration();
            languageManager.performLanguageChange();
            clearUserField();
            PLCParameterValueField.clear();
            setAddUserMessage("");
            saveTempTime();
            dialogs.hideSettingsDialog();
        });

        // Cancel throws away unsaved input; the close button fires this same button, so both go
        // through handleCancel.
        cancelButton.setOnAction(e -> {
            handleCancel();
        });
        xCloseButton.setOnAction(e -> {
            cancelButton.fire();
        });

        // Forces 24-hour display, then loads the temp-key controller's default time into the
        // picker.
        tempTimePicker._24HourViewProperty().setValue(true);
        setTempTimePickerTime();

        brodcastButton.setOnAction(e -> {
            AsyncServerCommunicator.doBroadcast();
        });

        syncButton.setOnAction(e -> {
            AsyncServerCommunicator.syncPMS();
        });

        initUserRegistrionSettings();

        addUserButton.setOnAction(e -> {

            // The server is asked whether the username exists only when the four listed fields
            // pass validation; otherwise the invalid-input message is shown.
            if (fieldValidator.validateFields(Arrays
                    .asList(usernameTextField, firstnameTextField, lastnameTextField, passwordRetypeTextField))) {
                AsyncServerCommunicator.checkUsername(usernameTextField.getText(), new FutureCallback<HttpResponse>() {
                    @Override
                    public void completed(final HttpResponse response) {

                        // A false answer means the name is free; a true answer falls through to
                        // the "user exists" message.
                        if (!HTTPUtils.getBooleanResponse(response)) {
                            String password = passwordTextField.getText();
                            String reTypePassword = passwordRetypeTextField.getText();

                            // Checked again inside the callback, because the fields may have
                            // changed between the click and the server reply.
                            if (!password.isEmpty() && !reTypePassword.isEmpty() && !usernameTextField.getText().isEmpty()
                                    && password.equals(reTypePassword)) {
                                // The role comes from userRolesList, which changeLanguage fills
                                // with RECEPTIONIST and ADMIN.
                                userManager.addUser(new User(usernameTextField.getText(), passwordTextField.getText(),
                                                             firstnameTextField.getText(), lastnameTextField.getText(),
                                                             userRolesList.getSelectionModel().getSelectedItem()));
                                clearUserField();
                                setAddUserMessage(Localization.getMessage("user.message.user.added"));
                            } else {
                                setAddUserMessage(Localization.getMessage("global.message.failed"));
                            }
                        } else {
                            setAddUserMessage(Localization.getMessage("user.message.user.exists"));
                        }
                    }

                    // A failed or cancelled username check shows no message and leaves the fields
                    // as they are.
                    @Override
                    public void failed(final Exception ex) {
                    }

                    @Override
                    public void cancelled() {
                    }
                });

            } else {

                setAddUserMessage(Localization.getMessage("settings.user.registration.label.message.invalid.input"));
            }
        });

        // Takes effect on the server as soon as it is toggled, through a synchronous call, not
        // when Save is pressed.
        saltoButton.setOnAction(e -> {
            ServerCommunicator.activateSalto(saltoButton.isSelected());
        });

        // Listens on selectedProperty, so PMS visibility follows the toggle both for user clicks
        // and for the values set by initGeneralSettings.
        protelButton.selectedProperty().addListener((observable, oldValue, newValue) -> {
            controllerManager.hidePms(!protelButton.isSelected());
        });

        // 25 entries, "0" through "24".
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            hours.add(String.valueOf(i));
        }

        hourList.setItems(FXCollections.observableList(hours));
        // The first hour is selected on a later FX pulse, after initialize returns.
        Platform.runLater(() -> hourList.getSelectionModel().selectFirst());

        // Minutes are offered only in quarter-hour steps.
        minuteList.getItems().setAll("0", "15", "30", "45");

        alarmSoundOnOff.getItems().clear();
        alarmSoundOnOff.getItems().addAll(AlarmSoundOnOff.values());

        // Choosing OFF disables both the checkbox and the duration field. Choosing any other value
        // enables the checkbox, and enables the field only when the box is ticked.
        alarmSoundOnOff.setOnAction(e -> {
            alarmSoundDurationTextField.setDisable(alarmSoundOnOff.getSelectionModel().getSelectedItem() == AlarmSoundOnOff.OFF ||
                                                           !alarmSoundSetTimeCheckBox.isSelected());
            alarmSoundSetTimeCheckBox.setDisable(alarmSoundOnOff.getSelectionModel().getSelectedItem() == AlarmSoundOnOff.OFF);
        });
        // Only the checkbox state is used here; while the sound is OFF the checkbox itself is
        // disabled.
        alarmSoundSetTimeCheckBox.setOnAction(e -> {
            alarmSoundDurationTextField.setDisable(!alarmSoundSetTimeCheckBox.isSelected());
        });

        alarmSoundDurationTextField.textProperty().addListener(e -> FieldValidator.validateNumbersOnlyTextField(alarmSoundDurationTextField));

        // initialize ports listener task
        Timer portsTimer = new Timer(true);
        // Port polling runs on its own daemon Timer, separate from the shared timer field. The
        // first run is after 5000 ms, then one every 1000 ms.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                portPicker.monitorPorts();
            }
        };

        portsTimer.schedule(timerTask, 5000, 1000);

        // The parameter list is reloaded each time the tab is entered, keeping the previous
        // selection where possible.
        paramTab.setOnSelectionChanged(e -> {
            if (paramTab.isSelected()) {
                parameterInfoLabel.setText("");
                initializeEditableParametersList();
            }
        });

        editableParamterList.setOnAction(e -> {
            refreshEditableParameterUI();
        });

        PLCParameterValueField.textProperty().addListener(e -> FieldValidator.validateNumbersOnlyTextField(PLCParameterValueField));
        // Pressing starts a stepping task and releasing cancels it; see
        // continuousInputModification for the timing.
        paramPlusButton.pressedProperty().addListener((observable, oldValue, isPressed) -> {
            continuousInputModification(isPressed, ValueModification.INCREMENT);
        });

        paramMinusButton.pressedProperty().addListener((observable, oldValue, isPressed) -> {
            continuousInputModification(isPressed, ValueModification.DECREMENT);
        });

        // Binary parameters are written as the fixed texts "1" and "0".
        setBinaryButton.setOnAction(e -> {
            writeGlobalParameter("1");
        });

        resetBinaryButton.setOnAction(e -> {
            writeGlobalParameter("0");
        });

        // The field text is sent as typed, with no range check at this point.
        writeGlobalValueButton.setOnAction(e -> {
            writeGlobalParameter(PLCParameterValueField.getText());
        });

    }

    /**
     * Reverts only what the dialog holds locally: user fields, the add-user message, the language
     * choice, the temp time and the parameter value. It then hides the message dialog and the
     * settings dialog.
     */
    private void handleCancel() {
        clearUserField();
        setAddUserMessage("");
        resetLangList();
        setTempTimePickerTime();
        PLCParameterValueField.clear();
        dialogs.hideMessageDialog();
        dialogs.hideSettingsDialog();
    }

    private void clearUserField() {
        usernameTextField.clear();
        passwordTextField.clear();
        passwordRetypeTextField.clear();
        firstnameTextField.clear();
        lastnameTextField.clear();
    }

    /**
     * If no global language is set, the list keeps whatever it shows.
     */
    private void resetLangList() {
        if (Localization.getLanguage() != null) {
            langList.getSelectionModel().select(Localization.getLanguage());
        }
    }

    /**
     * Pushes the picker time to the temp-key controller when Save is pressed; it is not stored to
     * the server here.
     */
    private void saveTempTime() {
        controllerManager.getTempKeyClientController().reinitTime(tempTimePicker.getValue());
    }

    private void saveAlarmSoundOnOff() {
        AsyncServerCommunicator.setAlarmSoundOnOff(alarmSoundOnOff.getValue());
    }

    /**
     * Sends -1 when the set-time box is unticked or the field is empty. Otherwise the text is
     * parsed as a double, so "30" becomes 30.0.
     */
    private void saveAlarmSoundDuration() {
        double duration;
        if (alarmSoundSetTimeCheckBox.isSelected() && !alarmSoundDurationTextField.getText().isEmpty()) {
            duration = Double.parseDouble(alarmSoundDurationTextField.getText());
        } else {
            duration = -1;
        }
        AsyncServerCommunicator.setAlarmSoundDuration(duration);
    }

    /**
     * Deferred to the FX thread; it reads the temp-key controller's defaultTime at the moment it
     * runs.
     */
    private void setTempTimePickerTime() {
        Platform.runLater(() -> tempTimePicker.setValue(controllerManager.getTempKeyClientController().defaultTime));
    }

    /**
     * Gets a Task from ParameterEditor and runs it on a daemon thread. The success handler runs on
     * the FX thread, where the list is replaced and the value display refreshed.
     */
    private void initializeEditableParametersList() {
        Task<Set<PLCParameter>> getEditableParameters = parameterEditor.getEditableParameters();
        getEditableParameters.setOnSucceeded(event -> {
            event.consume();
            Set<PLCParameter> parameters = null;
            // If reading the result throws, the list is emptied and a feedback message is shown
            // instead.
            try {
                parameters = (Set) event.getSource().getValue();
            } catch (Exception e) {
                parameters = new HashSet<>();
                dialogs.showFeedbackMessage("Failed to obtain editable parameters");
            }
            // The selection is captured before setAll, because replacing the items can clear it.
            // The same parameter is then selected again, or the first one when there was none.
            PLCParameter selected = editableParamterList.getSelectionModel().getSelectedItem();
            editableParamterList.getItems().setAll(parameters);

            if (selected != null) {
                editableParamterList.getSelectionModel().select(selected);
            } else {
                editableParamterList.getSelectionModel().selectFirst();
            }

            refreshEditableParameterUI();
        });

        Thread thread = new Thread(getEditableParameters, "GetEditParamsThread");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Cancels any pending value reads, then shows the description and range of the selected
     * parameter. It starts a new value read and switches between binary and numeric controls. With
     * no selection only the description label changes; readParameterDescription turns the null
     * into the no-description text.
     */
    public void refreshEditableParameterUI() {
        readParamTasks.forEach(tsk -> tsk.cancel());
        readParamTasks.clear();
        PLCParameter parameter = editableParamterList.getSelectionModel().getSelectedItem();
        parameterInfoLabel.setText(readParameterDescription(parameter));
        if (parameter != null) {
            rangeLabel.setText(parameter.getEditableInformation().rangeString());
            Task<String> task = parameterEditor.readParameterGlobalValue(parameter);
            // A non-empty value fills the input field and the label, with the unit appended; a
            // null or empty value shows "0" and the no-value message.
            task.setOnSucceeded(event -> {
                event.consume();
                String value = (String) event.getSource().getValue();
                if (value != null && !value.isEmpty()) {
                    PLCParameterValueField.setText(value);
                    valueLabel.setText(value + parameter.getValueUnitFormated());
                } else {
                    PLCParameterValueField.setText("0");
                    valueLabel.setText(Localization.getMessage("parameters.no.value"));
                }
            });
            // A failed read falls back to the same "0" and no-value display as an empty result.
            task.setOnFailed(event -> {
                event.consume();
                PLCParameterValueField.setText("0");
                valueLabel.setText(Localization.getMessage("parameters.no.value"));
            });
            // Tracked so the next refresh can cancel it before its result lands.
            readParamTasks.add(task);
            Thread t = new Thread(task, "ParamReadThread");
            t.setDaemon(true);
            t.start();

            displayValueControls(parameter.getValueType() == ValueType.BINARY_VALUE);
        }
    }

    /**
     * Binary parameters get only the set and reset buttons. The numeric input box, its write
     * button and the range label are hidden, and the reverse holds for numeric parameters.
     */
    private void displayValueControls(boolean isBinaryValue) {
        setBinaryButton.setVisible(isBinaryValue);
        resetBinaryButton.setVisible(isBinaryValue);
        valueInputBox.setVisible(!isBinaryValue);
        writeGlobalValueButton.setVisible(!isBinaryValue);
        rangeLabel.setVisible(!isBinaryValue);
    }

    /**
     * Both an error-message result and any exception, including a null parameter, become the
     * no-description text.
     */
    private String readParameterDescription(PLCParameter parameter) {
        String info;
        try {
            info = DescriptionResolver.resolveDescriptionByLocal(parameter.getDescriptions());
            if (info.equals(Localization.getMessage("global.message.error"))) {
                info = Localization.getMessage("parameters.no.description");
            }
        } catch (Exception e) {
            info = Localization.getMessage("parameters.no.description");
        }
        return info;
    }

    /**
     * Cancels any running step task, and on a press creates a new one that moves the value by one
     * unit of the parameter's last decimal place. Example with scale 1: "2.37" is truncated by
     * RoundingMode.DOWN to 2.3, and one increment gives 2.4. "-2.37" truncates toward zero to
     * -2.3. With scale 0, "5" steps to 6.
     */
    private void continuousInputModification(Boolean isPressed, ValueModification direction) {
        inputFieldModificationTasks.forEach(tsk -> tsk.cancel());
        inputFieldModificationTasks.clear();
        if (isPressed) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    String value = PLCParameterValueField.getText();
                    // An empty field is not stepped at all.
                    if (value != null && !value.isEmpty()) {
                        PLCParameter parameter = editableParamterList.getSelectionModel().getSelectedItem();
                        int scale = parameter.getEditableInformation().getScale();
                        BigDecimal numValue = new BigDecimal(value).setScale(scale, RoundingMode.DOWN);
                        numValue = direction == ValueModification.INCREMENT ? numValue.add(BigDecimal.ONE.movePointLeft(scale)) :
                                           numValue.subtract(BigDecimal.ONE.movePointLeft(scale));
                        // A step that would leave the parameter's range stops this repeating task
                        // and shows the out-of-range feedback; the field keeps its last valid
                        // value.
                        if (parameter.getEditableInformation().isInRange(numValue.doubleValue())) {
                            updateInputField(numValue);
                        } else {
                            cancel();
                            dialogs.showFeedbackMessage("global.message.value.out.of.range");
                        }
                    }
                }
            };

            inputFieldModificationTasks.add(task);
            // Repeats only while the button stays pressed: the first repeat comes after 750 ms,
            // then one every 100 ms.
            timer.schedule(task, 750, 100);
            // Also runs one step right away on the calling thread, so a short click still changes
            // the value once.
            task.run();
        }
    }

    /**
     * Writes the value with an explicit sign on the FX thread. Scale 0 uses %+1d, so 6 becomes
     * "+6". Scale 2 uses %+.2f, so 1.5 becomes "+1.50". BigDecimal accepts the leading plus, so
     * the next step can parse the text again.
     */
    private void updateInputField(BigDecimal numValue) {
        Platform.runLater(() -> {
            if (numValue.scale() == 0) {
                PLCParameterValueField.setText(String.format("%+1d", numValue.intValue()));
            } else {
                String frmt = "%+." + numValue.scale() + "f";
                PLCParameterValueField.setText(String.format(frmt, numValue.doubleValue()));
            }
        });
    }

    /**
     * Re-applies every localized text on the FX thread. It is called from init, so texts follow
     * the current language each time the dialog opens.
     */
    @Override
    public void changeLanguage() {
        Platform.runLater(() -> {
            systemTab.setText(Localization.getMessage("settings.tab.system"));
            generalTab.setText(Localization.getMessage("settings.tab.general"));
            userTab.setText(Localization.getMessage("settings.tab.user.registration"));
            paramTab.setText(Localization.getMessage("settings.tab.user.parameters"));
            titleLabel.setText(Localization.getMessage("settings.label.title"));
            cancelButton.setText(Localization.getMessage("global.button.cancel"));
            saveButton.setText(Localization.getMessage("settings.button.save"));
            brodcastButton.setText(Localization.getMessage("settings.general.button.search"));
            addUserButton.setText(Localization.getMessage("settings.user.button.add"));
            protelButton.setText(Localization.getMessage("settings.system.button.protel"));
            saltoButton.setText(Localization.getMessage("settings.system.button.salto"));
            syncButton.setText(Localization.getMessage("settings.general.button.sync"));
            writeGlobalValueButton.setText(Localization.getMessage("settings.general.button.set"));
            serverLabel.setText(Localization.getMessage("settings.system.label.server"));
            readerlabel.setText(Localization.getMessage("settings.system.label.reader"));
            protelLabel.setText(Localization.getMessage("settings.system.label.protel"));
            saltoLabel.setText(Localization.getMessage("settings.system.label.salto"));
            networkDevicesLabel.setText(Localization.getMessage("settings.general.label.find.network.devices"));
            languageLabel.setText(Localization.getMessage("settings.general.label.language"));
            userDetailsLabel.setText(Localization.getMessage("settings.user.registration.label.new.user.details"));
            dailyCleanupLabel.setText(Localization.getMessage("settings.general.label.daily.cleanup"));
            syncLabel.setText(Localization.getMessage("settings.system.label.sync"));
            lastValueLabel.setText(Localization.getMessage("settings.parameters.label.current.value"));
            defaulTempKeyTimeLabel.setText(Localization.getMessage("settings.system.label.default.temp.time"));
            alarmSoundLabel.setText(Localization.getMessage("settings.general.label.alarm.sound.onoff"));
            alarmSoundDurationLabel.setText(Localization.getMessage("settings.general.label.alarm.sound.duration"));
            alarmSoundDurationSetTimeLabel.setText(Localization.getMessage("settings.general.label.alarm.sound.duration.set.time"));
            // The selected index is saved first because setAll replaces the alarm items; the
            // selection is then restored by position. An index of -1 leaves nothing selected.
            int alarmSoundOnOffSelectedIndex = alarmSoundOnOff.getSelectionModel().getSelectedIndex();
            alarmSoundOnOff.getItems().setAll(AlarmSoundOnOff.values());
            alarmSoundOnOff.getSelectionModel().select(alarmSoundOnOffSelectedIndex);

            saltoPortTextField.setPromptText(Localization.getMessage("settings.system.textfield.placeholder.salto.port"));
            usernameTextField.setPromptText(Localization.getMessage("settings.user.registration.textfield.placeholder.username"));
            passwordTextField.setPromptText(Localization.getMessage("settings.user.registration.textfield.placeholder.password"));
            passwordRetypeTextField.setPromptText(
                    Localization.getMessage("settings.user.registration.textfield.placeholder.re-type.password"));
            firstnameTextField.setPromptText(Localization.getMessage("settings.user.registration.textfield.placeholder.name"));
            lastnameTextField.setPromptText(Localization.getMessage("settings.user.registration.textfield.placeholder.last.name"));
            globalParametersLabel.setText(Localization.getMessage("settings.parameters.label.global.parameters"));
            PLCParameterValueField.setPromptText(Localization.getMessage("settings.parameters.textfield.placeholder.value"));

            PLCParameter parameter = editableParamterList.getSelectionModel().getSelectedItem();
            parameterInfoLabel.setText(readParameterDescription(parameter));
            // The role list is rebuilt with only these two roles and the first is selected, so any
            // role the user had picked is reset on each language change.
            userRolesList.getItems().setAll(UserRole.RECEPTIONIST, UserRole.ADMIN);
            userRolesList.getSelectionModel().selectFirst();
        });
    }

    @Override
    public void update() {
        AsyncServerCommunicator.getGeneralSettings(this);
        AsyncServerCommunicator.getClientSettings(this);
    }

    @Override
    public Class getControllerClass() {
        return GeneralSettings.class;
    }
}
