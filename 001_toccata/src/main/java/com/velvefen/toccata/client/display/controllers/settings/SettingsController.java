/*
 * Drives the settings dialog: it shows server, system, time, alarm-sound, language and
 * user-registration settings, and pushes edits back to the server and to a local XML file. When
 * the dialog is shown, onShow fetches general and client settings asynchronously, and the
 * callbacks fill the controls through Platform.runLater. Saving sends the server updates on a
 * separate thread, but writes the file, applies the language and hides the dialog right away on
 * the FX thread. initialize must run first, because it fills the combo boxes, wires the handlers
 * and sets settingsFile, which saveSettingsToFile depends on.
 */
package com.velvefen.toccata.client.display.controllers.settings;

import com.velvefen.toccata.client.communication.http.URLResolver;
import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.communication.modbus.constants.Values;
import com.velvefen.toccata.client.communication.modbus.port.PortPicker;
import com.velvefen.toccata.client.communication.modbus.serial.C2SeriesModbusCommunicator;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.client.display.validation.FieldValidator;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.localization.LanguageManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.Language;
import com.velvefen.toccata.resources.model.client.settings.ClientSettings;
import com.velvefen.toccata.resources.model.client.settings.option.AlarmSoundOnOff;
import com.velvefen.toccata.resources.model.settings.GeneralSettings;
import com.velvefen.toccata.resources.model.user.User;
import com.velvefen.toccata.resources.model.user.UserRole;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.velvefen.toccata.resources.xml.XMLWriter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.jfoenix.controls.JFXTimePicker;
import com.jfoenix.controls.JFXToggleButton;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.ComboBoxListCell;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Component
public class SettingsController implements Initializable, Polyglot {

    private static final Logger logger = LoggerFactory.getLogger(SettingsController.class);

    /**
     * Used only by onHide, which closes both the message dialog and the settings dialog.
     */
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
    /**
     * Polled once a second by the daemon timer that initialize starts.
     */
    @Autowired
    private PortPicker portPicker;
    @Autowired
    private ModbusUtils modbusUtils;

    // Parameters
    @FXML
    private Parent parameters;
    /**
     * Controller of the nested parameters view; it gets onShow and onHide from the parameters
     * tab's selection changes and from this dialog's own show and hide, and changeLanguage is
     * forwarded to it.
     */
    @FXML
    private GlobalParametersController parametersController;

    // Dropboxes
    @FXML
    private ComboBox<String> cleanupHour;
    @FXML
    private ComboBox<String> cleanupMinute;

    /**
     * The four reservation combos hold Integer values rather than strings, so handleSave can pass
     * the selections straight to LocalTime.of.
     */
    @FXML
    private ComboBox<Integer> reservationStartHour;
    @FXML
    private ComboBox<Integer> reservationStartMinute;

    @FXML
    private ComboBox<Integer> reservationExpirationHour;
    @FXML
    private ComboBox<Integer> reservationExpirationMinute;

    /**
     * Filled with every AlarmSoundOnOff constant; choosing OFF disables both the duration check
     * box and the duration field.
     */
    @FXML
    private ComboBox<AlarmSoundOnOff> alarmSoundOnOff;

    /**
     * Refilled with RECEPTIONIST and ADMIN on each changeLanguage call; the role chosen here goes
     * into each new User.
     */
    @FXML
    private ComboBox<UserRole> userRolesList;
    @FXML
    private ComboBox<Language> langList;

    // Toggle buttons and time picker
    @FXML
    private JFXToggleButton saltoButton;
    @FXML
    private JFXToggleButton protelButton;
    /**
     * Shown in 24-hour view; its value defaults to the temp key controller's defaultTime and is
     * pushed back to that controller on save.
     */
    @FXML
    private JFXTimePicker tempTimePicker;

    // Text fields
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
    /**
     * Checked by the numbers-only validator on every change and parsed as a double when alarm
     * settings are saved.
     */
    @FXML
    private TextField alarmSoundDurationTextField;

    // Buttons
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

    // Labels
    @FXML
    private Label titleLabel;
    @FXML
    private Label serverLabel;
    @FXML
    private Label protelLabel;
    @FXML
    private Label saltoLabel;
    @FXML
    private Label serverIpLabel;
    @FXML
    private Label serverPortLabel;
    @FXML
    private Label readerlabel;
    @FXML
    private Label comPortLabel;
    @FXML
    private Label networkDevicesLabel;
    @FXML
    private Label syncLabel;
    @FXML
    private Label timeSettingsLabel;
    @FXML
    private Label reservationStartLabel;
    @FXML
    private Label reservationExpirationLabel;
    @FXML
    private Label dailyCleanupLabel;
    @FXML
    private Label defaulTempKeyTimeLabel;
    @FXML
    private Label languageLabel;

    @FXML
    private Label alarmSoundDurationSetTimeLabel;
    @FXML
    private Label alarmSoundLabel;
    @FXML
    private Label alarmSoundDurationLabel;

    // Registration Labels
    @FXML
    private Label userDetailsLabel;
    @FXML
    private Label userAddMessage;

    // Tooltips
    @FXML
    private Tooltip tooltipReservationStartH;
    @FXML
    private Tooltip tooltipReservationStartM;
    @FXML
    private Tooltip tooltipReservationExpirationH;
    @FXML
    private Tooltip tooltipReservationExpirationM;

    // Tab panel
    @FXML
    private TabPane tabPane;

    // Tabs
    @FXML
    private Tab systemTab;
    @FXML
    private Tab generalTab;
    @FXML
    private Tab userTab;
    @FXML
    private Tab paramTab;

    //Check Boxes
    @FXML
    private CheckBox alarmSoundSetTimeCheckBox;

    /**
     * Two JSON libraries are in use here: Gson parses ClientSettings, and the Jackson mapper
     * parses GeneralSettings, whose read errors surface as IOException.
     */
    private final Gson gson = new Gson();
    private final ObjectMapper jackson = Jackson2ObjectMapperBuilder.json().build();

    /**
     * Set in initialize from Values.SETTINGS_FILE_PATH; while it is null, saveSettingsToFile
     * builds the XML but writes nothing.
     */
    private File settingsFile;
    private C2SeriesModbusCommunicator device;

    /**
     * Can be called from any thread; the label update is queued on the FX thread, because JavaFX
     * controls may only be changed there.
     */
    public void updateComPortLabel(String comport) {
        Platform.runLater(() -> {
            comPortLabel.setText(comport);
        });
    }

    /**
     * Builds a document with a "settings" root and up to four children, each added only when its
     * value is present; for example, an empty server port leaves out "serverport" while the other
     * elements are still written. The selected language is also applied to Localization here,
     * which handleSave relies on before it calls performLanguageChange.
     */
    public void saveSettingsToFile() {

        XMLWriter writer = new XMLWriter();
        Document doc = writer.getDocument();

        // root element
        writer.addRootElement("settings");

        Element root = writer.getRootElement();

        Element serverIPElement = doc.createElement("serverip");
        if (!URLResolver.getServerHost().isEmpty()) {
            serverIPElement.setTextContent(URLResolver.getServerHost());
            writer.addSubElement(serverIPElement, root);
        }

        Element serverPortElement = doc.createElement("serverport");
        if (!URLResolver.getServerPort().isEmpty()) {
            serverPortElement.setTextContent(URLResolver.getServerPort());
            writer.addSubElement(serverPortElement, root);
        }

        Element languageElement = doc.createElement("lang");
        if (langList.getSelectionModel().getSelectedItem() != null) {
            // Applying the selection before reading it back means the file stores the numeric
            // toInt code of the language that is now active, not the language's name.
            Localization.setLanguage(langList.getSelectionModel().getSelectedItem());
            languageElement.setTextContent(String.valueOf(Localization.getLanguage().toInt()));
            writer.addSubElement(languageElement, root);
        }

        Element tempDefaultTimeElement = doc.createElement("temptime");
        if (tempTimePicker.getValue() != null) {
            // LocalTime's string form is written, for example "14:30", or "14:30:15" when seconds
            // are non-zero.
            tempDefaultTimeElement.setTextContent(String.valueOf(tempTimePicker.getValue()));
            writer.addSubElement(tempDefaultTimeElement, root);
        }

        if (settingsFile != null) {
            writer.writeToXMLFile(settingsFile, false);
        }
    }

    private void initUserRegistrionSettings() {
        fieldValidator.addValidation(usernameTextField, "[a-zA-Z][a-zA-Z0-9\\._-]*");
        fieldValidator.addValidation(firstnameTextField, "([A-Z][a-zA-Z]*\\s*)+");
        fieldValidator.addValidation(lastnameTextField, "([A-Z][a-zA-Z]*\\s*)+");
        fieldValidator.addPasswordValidation(passwordTextField, passwordRetypeTextField);
    }

    /**
     * Callers include HTTP callbacks and background threads, so the text change is always queued
     * on the FX thread.
     */
    private void setAddUserMessage(String message) {
        Platform.runLater(() -> {
            userAddMessage.setText(message);
        });
    }

    /**
     * Runs on every opening of the dialog, so the server labels, the fetched settings and the
     * control texts reflect the state at that moment rather than the state at start-up.
     */
    public void onShow() {

        // The tab's selection listener fires only on a change, so when the dialog reopens with the
        // parameters tab already selected, the nested controller has to be told here.
        if (paramTab.isSelected()) {
            parametersController.onShow();
        }

        // Set server endpoint
        serverIpLabel.setText(URLResolver.getServerHost());
        // Set server port
        serverPortLabel.setText(URLResolver.getServerPort());

        getSettings();

        changeLanguage();
    }

    /**
     * Sends two independent requests whose replies may arrive in either order; each completed
     * callback parses the body and hands the result to its init method, which moves the work to
     * the FX thread. Failures and cancellations do nothing, so the controls keep their earlier
     * values or the defaults set in initialize.
     */
    private void getSettings() {
        AsyncServerCommunicator.getGeneralSettings(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                try {
                    // A JSON mapping error is logged and the general-settings controls stay
                    // unchanged.
                    initGeneralSettings(jackson.readValue(HTTPUtils.getStringResponse(result), GeneralSettings.class));
                } catch (IOException ex) {
                    logger.error("Error converting from JSON to GeneralSettings", ex);
                }
            }

            @Override
            public void failed(Exception ex) {

            }

            @Override
            public void cancelled() {

            }
        });

        AsyncServerCommunicator.getClientSettings(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                initClientSettings(gson.fromJson(HTTPUtils.getStringResponse(result), ClientSettings.class));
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
     * Public so the settings can also be applied from elsewhere; a null argument leaves every
     * control as it is.
     */
    public void initGeneralSettings(GeneralSettings generalSettings) {
        Platform.runLater(() -> {
            if (generalSettings != null) {
                saltoButton.setSelected(generalSettings.isSalto());
                saltoPortTextField.setText(String.valueOf(generalSettings.getPort()));
                // Called directly as well as through the protel toggle's listener, because that
                // listener fires only when the selection changes; if the toggle already matches
                // the server value, this call is the only one that updates the PMS view.
                controllerManager.hidePms(!generalSettings.isActivated());
                protelButton.setSelected(generalSettings.isActivated());

                cleanupHour.getSelectionModel().select(generalSettings.getRoomDirtyTimeHour());
                cleanupMinute.getSelectionModel().select(generalSettings.getRoomDirtyTimeMinute());

                // Select by value, not by index
                reservationStartHour.getSelectionModel()
                        .select(Integer.valueOf(generalSettings.getReservationStartTime().getHour()));
                // The boxing makes select(Object) match by value: a minute of 30 finds the item at
                // index 2, while the int overload would look for index 30, past the four items.
                reservationStartMinute.getSelectionModel()
                        .select(Integer.valueOf(generalSettings.getReservationStartTime().getMinute()));

                reservationExpirationHour.getSelectionModel()
                        .select(Integer.valueOf(generalSettings.getReservationExpirationTime().getHour()));
                reservationExpirationMinute.getSelectionModel()
                        .select(Integer.valueOf(generalSettings.getReservationExpirationTime().getMinute()));
            }
        });
    }

    /**
     * A duration above zero means a set time was saved, so the check box is ticked; the -1 that
     * saveAlarmSoundSettings sends for no duration leaves it unticked. OFF disables the check box
     * whatever the duration is.
     */
    public void initClientSettings(ClientSettings clientSettings) {

        Platform.runLater(() -> {
            if (clientSettings != null) {
                alarmSoundOnOff.getSelectionModel().select(clientSettings.getAlarmSoundOnOff());

                alarmSoundSetTimeCheckBox.setSelected(clientSettings.getAlarmSoundDuration() > 0);

                alarmSoundSetTimeCheckBox.setDisable(clientSettings.getAlarmSoundOnOff() == AlarmSoundOnOff.OFF);

                alarmSoundDurationTextField.setText(String.valueOf(clientSettings.getAlarmSoundDuration()));

                // Reads the check box state set a few lines above, so that assignment must come
                // first; the field is editable only when the box is ticked and the sound is not
                // OFF.
                alarmSoundDurationTextField.setDisable(
                        !alarmSoundSetTimeCheckBox.isSelected() || clientSettings.getAlarmSoundOnOff() == AlarmSoundOnOff.OFF);
            }
        });

    }

    /**
     * Runs once, after FXML injection and before the dialog is first shown; everything onShow and
     * the handlers use is prepared here.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        device = C2SeriesModbusCommunicator.getDefault();
        settingsFile = new File(Values.SETTINGS_FILE_PATH);

        // Lists every Language and selects the active one, or the first entry when Localization
        // has none yet.
        langList.getItems().setAll(Language.values());
        if (Localization.getLanguage() != null) {
            langList.getSelectionModel().select(Localization.getLanguage());
        } else {
            langList.getSelectionModel().selectFirst();
        }

        // When no language has been set yet, the first list entry becomes the active language, so
        // later getMessage calls have one.
        if (Localization.getLanguage() == null && langList.getSelectionModel().getSelectedItem() != null) {
            Localization.setLanguage(langList.getSelectionModel().getSelectedItem());
        }

        // Clears the last registration result each time the user tab is entered.
        userTab.setOnSelectionChanged((e) -> {
            if (userTab.isSelected()) {
                userAddMessage.setText("");
            }
        });

        saveButton.setOnAction(event -> handleSave(event));

        cancelButton.setOnAction(event -> handleCancel(event));

        // Passes the close button's ActionEvent to the cancel button, so closing does what cancel
        // does: it resets the language selection and the picker time and hides the dialog.
        xCloseButton.setOnAction(cancelButton::fireEvent);
        tempTimePicker._24HourViewProperty().setValue(true);
        setTempTimePickerTime();

        brodcastButton.setOnAction(event -> doBroadcast());
        syncButton.setOnAction(event -> AsyncServerCommunicator.syncPMS());

        // Validation rules must be registered before the add-user handler calls validateFields.
        // Usernames start with a letter followed by letters, digits, '.', '_' or '-', so "j.doe_2"
        // passes and "2joe" fails; names are capitalised words, so "Anna Maria" passes and "anna"
        // fails.
        initUserRegistrionSettings();
        addUserButton.setOnAction(event -> addUser());
        // Validates the fields on the FX thread, then asks the server asynchronously whether the
        // username is taken; the reply is read on the HTTP thread and the rest runs back on the FX
        // thread.
        addUserButton.setOnAction(event -> {
            if (fieldValidator.validateFields(Arrays.asList(usernameTextField,
                    firstnameTextField, lastnameTextField, passwordRetypeTextField))) {

                AsyncServerCommunicator.checkUsername(usernameTextField.getText(), new FutureCallback<HttpResponse>() {
                    @Override
                    public void completed(HttpResponse response) {
                        final boolean taken = HTTPUtils.getBooleanResponse(response);
                        Platform.runLater(() -> {
                        if (!taken) {

                            String password = passwordTextField.getText();
                            String reTypePassword = passwordRetypeTextField.getText();

                            // Each of the three outcomes (added, mismatch or missing data, name
                            // taken) sets exactly one feedback message.
                            if (!password.isEmpty() && !reTypePassword.isEmpty()
                                    && !usernameTextField.getText().isEmpty()) {
                                if (password.equals(reTypePassword)) {
                                    // ADD USER
                                    userManager.addUser(new User(usernameTextField.getText(),
                                            passwordTextField.getText(), firstnameTextField.getText(),
                                            lastnameTextField.getText(), userRolesList.getSelectionModel().getSelectedItem()));
                                    // clearUserField queues an empty message and the next line
                                    // queues the success text; runLater keeps the order, so the
                                    // success text is the one that shows.
                                    clearUserField();

                                    setAddUserMessage(Localization.getMessage("user.message.user.added"));

                                } else {
                                    // PASS DOES NOT MATCH
                                    setAddUserMessage(Localization.getMessage("global.message.failed"));
                                }
                            } else {
                                // MISSING DATA
                                setAddUserMessage(Localization.getMessage("global.message.failed"));
                            }
                        } else {
                            setAddUserMessage(Localization.getMessage("user.message.user.exists"));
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

            } else {
                // Reached when any of the four validated fields fails its rule; no server request
                // is sent.
                setAddUserMessage(Localization.getMessage("settings.user.registration.label.message.invalid.input"));
            }
        });

        // The Salto state is sent to the server on each click, through a blocking call made from
        // the FX thread.
        saltoButton.setOnAction(event -> ServerCommunicator.activateSalto(saltoButton.isSelected()));

        // Hides the PMS-related view whenever the Protel toggle is off, whether the user or
        // initGeneralSettings changed it.
        protelButton.selectedProperty()
                .addListener((observable, oldValue, newValue) -> controllerManager.hidePms(!protelButton.isSelected()));

        // A daemon timer does not keep the JVM alive at exit; the port check runs on the timer
        // thread, first after 5000 ms and then every 1000 ms.
        Timer portsTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                portPicker.monitorPorts();
            }
        };
        portsTimer.schedule(timerTask, 5000, 1000);

        if (Localization.getLanguage() == null && langList.getSelectionModel().getSelectedItem() != null) {
            Localization.setLanguage(langList.getSelectionModel().getSelectedItem());
        }

        langList.getItems().setAll(Language.values());
        if (Localization.getLanguage() != null) {
            langList.getSelectionModel().select(Localization.getLanguage());
        } else {
            langList.getSelectionModel().selectFirst();
        }

        brodcastButton.setOnAction(event -> AsyncServerCommunicator.doBroadcast());
        syncButton.setOnAction(event -> AsyncServerCommunicator.syncPMS());

        initializeTimeComboBoxes();

        alarmSoundOnOff.getItems().setAll(AlarmSoundOnOff.values());
        // OFF disables both the check box and the field; with the sound on, the field also stays
        // disabled until the check box is ticked.
        alarmSoundOnOff.setOnAction(event -> {
            alarmSoundDurationTextField
                    .setDisable(alarmSoundOnOff.getSelectionModel().getSelectedItem() == AlarmSoundOnOff.OFF
                            || !alarmSoundSetTimeCheckBox.isSelected());
            alarmSoundSetTimeCheckBox
                    .setDisable(alarmSoundOnOff.getSelectionModel().getSelectedItem() == AlarmSoundOnOff.OFF);
        });

        // Ignores the on/off value, because the check box itself is disabled while the sound is
        // OFF.
        alarmSoundSetTimeCheckBox.setOnAction(
                event -> alarmSoundDurationTextField.setDisable(!alarmSoundSetTimeCheckBox.isSelected()));

        // Runs on every text change, including the setText calls made by initClientSettings.
        alarmSoundDurationTextField.textProperty().addListener((e) -> {
            FieldValidator.validateNumbersOnlyTextField(alarmSoundDurationTextField);
        });

        // Lets the nested parameters controller start and stop its work as its tab is entered and
        // left.
        paramTab.setOnSelectionChanged(e -> {
            if (paramTab.isSelected()) {
                parametersController.onShow();
            } else {
                parametersController.onHide();
            }
        });
    }

    /**
     * Server updates run on a new thread and any exception there is only printed, while the temp
     * time, the XML file, the language change and the hide run at once on the FX thread, without
     * waiting for the server.
     */
    private void handleSave(ActionEvent event) {

        new Thread(() -> {
            try {
                // The daily cleanup is sent only when both lists have items; the reservation times
                // and alarm settings are sent regardless.
                if (cleanupHour != null && !cleanupHour.getItems().isEmpty() && cleanupMinute != null
                        && !cleanupMinute.getItems().isEmpty()) {
                    ServerCommunicator.setDailyCleanup(cleanupHour.getSelectionModel().getSelectedItem(),
                            cleanupMinute.getSelectionModel().getSelectedItem());
                }

                // The items are 0 to 23 hours and 0, 15, 30 or 45 minutes, so LocalTime.of gets
                // in-range values.
                ServerCommunicator.setReservationStartExpiration(LocalTime
                        .of(reservationStartHour.getSelectionModel().getSelectedItem(),
                                reservationStartMinute.getSelectionModel().getSelectedItem()),
                        LocalTime.of(reservationExpirationHour.getSelectionModel().getSelectedItem(),
                                reservationExpirationMinute.getSelectionModel().getSelectedItem()));

                saveAlarmSoundSettings();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }).start();

        saveTempTime();

        // Must run before performLanguageChange, because it is the step that stores the selected
        // language in Localization.
        saveSettingsToFile();
        languageManager.performLanguageChange();
        onHide();

    }

    /**
     * Hands the picked time, or null if the picker is empty, to the temp key controller, which
     * owns the default used elsewhere.
     */
    private void saveTempTime() {
        controllerManager.getTempKeyClientController().reinitTime(tempTimePicker.getValue());
    }

    /**
     * A ticked box with text "30" sends 30.0; an unticked box or an empty field sends -1. A parse
     * failure throws after the on/off value has already been sent, and handleSave's catch prints
     * it.
     */
    private void saveAlarmSoundSettings() {
        ServerCommunicator.setAlarmSoundOnOff(alarmSoundOnOff.getValue());

        double duration;
        if (alarmSoundSetTimeCheckBox.isSelected() && !alarmSoundDurationTextField.getText().isEmpty()) {
            duration = Double.parseDouble(alarmSoundDurationTextField.getText());
        } else {
            duration = -1;
        }

        ServerCommunicator.setAlarmSoundDuration(duration);
    }

    /**
     * Sends nothing to the server; it only puts the language selection and picker time back to the
     * current values and hides the dialog.
     */
    private void handleCancel(ActionEvent event) {
        resetLangList();
        setTempTimePickerTime();
        onHide();
    }

    /**
     * Shared by save and cancel: it clears the registration form, stops the parameters controller
     * and closes both dialogs.
     */
    private void onHide() {
        clearUserField();
        parametersController.onHide();
        dialogs.hideMessageDialog();
        dialogs.hideSettingsDialog();
    }

    /**
     * Leaves the role selection and the validators' state as they are; only the five text fields
     * and the message are reset.
     */
    private void clearUserField() {
        usernameTextField.clear();
        passwordTextField.clear();
        passwordRetypeTextField.clear();
        firstnameTextField.clear();
        lastnameTextField.clear();

        setAddUserMessage("");
    }

    /**
     * When Localization has no language, the current selection is kept.
     */
    private void resetLangList() {
        if (Localization.getLanguage() != null) {
            langList.getSelectionModel().select(Localization.getLanguage());
        }
    }

    /**
     * Queued with runLater, so it can be called from initialize and still read the temp key
     * controller's defaultTime.
     */
    private void setTempTimePickerTime() {
        Platform.runLater(() -> {
            tempTimePicker.setValue(controllerManager.getTempKeyClientController().defaultTime);
        });
    }

    private void initializeTimeComboBoxes() {

        // Zero-pads each hour, so 7 becomes "07" and the list runs from "00" to "23".
        List<String> hoursAsStrings = IntStream.range(0, 24).mapToObj(number -> String.format("%02d", number))
                .collect(Collectors.toList());
        cleanupHour.getItems().setAll(hoursAsStrings);
        cleanupHour.getSelectionModel().selectFirst();

        cleanupMinute.getItems().setAll("00", "15", "30", "45");
        cleanupMinute.getSelectionModel().selectFirst();

        List<Integer> hours = IntStream.range(0, 24).boxed().collect(Collectors.toList());
        reservationStartHour.getItems().setAll(hours);
        reservationStartMinute.getItems().setAll(0, 15, 30, 45);

        reservationExpirationHour.getItems().setAll(hours);
        reservationExpirationMinute.getItems().setAll(0, 15, 30, 45);

        // The button cell shows the closed box and the cell factory shows the popup rows, so both
        // show padded numbers; the first item is selected until the server values arrive.
        Arrays.asList(reservationStartHour, reservationStartMinute, reservationExpirationHour,
                reservationExpirationMinute).forEach(comboBox -> {
                    comboBox.setButtonCell(createListCell());
                    comboBox.setCellFactory(listView -> createListCell());
                    comboBox.getSelectionModel().selectFirst();
                });

        // This repeats the picker setup in initialize, so the picker is set up however this method
        // is reached.
        tempTimePicker._24HourViewProperty().setValue(true);
        setTempTimePickerTime();
    }

    /**
     * Shows Integer items as two digits, for example 5 as "05"; a null item clears the text, so a
     * reused cell does not keep an old number.
     */
    private ComboBoxListCell<Integer> createListCell() {
        return new ComboBoxListCell<Integer>() {
            @Override
            public void updateItem(Integer number, boolean empty) {
                super.updateItem(number, empty);
                if (number != null) {
                    setText(String.format("%02d", number));
                } else {
                    setText(null);
                }
            }
        };
    }

    /**
     * Re-reads every visible text from Localization on the FX thread, so it can be called after
     * any language change.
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

            serverLabel.setText(Localization.getMessage("settings.system.label.server"));
            readerlabel.setText(Localization.getMessage("settings.system.label.reader"));
            protelLabel.setText(Localization.getMessage("settings.system.label.protel"));
            saltoLabel.setText(Localization.getMessage("settings.system.label.salto"));

            networkDevicesLabel.setText(Localization.getMessage("settings.general.label.find.network.devices"));

            timeSettingsLabel.setText(Localization.getMessage("settings.general.label.time.settings"));
            reservationStartLabel.setText(Localization.getMessage("settings.general.label.reservation.start"));
            tooltipReservationStartH
                    .setText(Localization.getMessage("settings.general.label.reservation.start.tooltip"));
            tooltipReservationStartM
                    .setText(Localization.getMessage("settings.general.label.reservation.start.tooltip"));
            reservationExpirationLabel.setText(Localization.getMessage("settings.general.label.reservation.expiration"));
            tooltipReservationExpirationH
                    .setText(Localization.getMessage("settings.general.label.reservation.expiration.tooltip"));
            tooltipReservationExpirationM
                    .setText(Localization.getMessage("settings.general.label.reservation.expiration.tooltip"));
            languageLabel.setText(Localization.getMessage("settings.general.label.language"));
            userDetailsLabel.setText(Localization.getMessage("settings.user.registration.label.new.user.details"));

            dailyCleanupLabel.setText(Localization.getMessage("settings.general.label.daily.cleanup"));

            syncLabel.setText(Localization.getMessage("settings.system.label.sync"));
            defaulTempKeyTimeLabel.setText(Localization.getMessage("settings.system.label.default.temp.time"));

            alarmSoundLabel.setText(Localization.getMessage("settings.general.label.alarm.sound.onoff"));
            alarmSoundDurationLabel.setText(Localization.getMessage("settings.general.label.alarm.sound.duration"));
            alarmSoundDurationSetTimeLabel
                    .setText(Localization.getMessage("settings.general.label.alarm.sound.duration.set.time"));

            // The items are replaced so their cells are drawn again, and the selection is restored
            // by index; values() always returns the constants in the same order, so the index
            // still points to the same constant.
            int alarmSoundOnOffSelectedIndex = alarmSoundOnOff.getSelectionModel().getSelectedIndex();
            alarmSoundOnOff.getItems().setAll(AlarmSoundOnOff.values());
            alarmSoundOnOff.getSelectionModel().select(alarmSoundOnOffSelectedIndex);

            // Text fields prompt text

            saltoPortTextField
                    .setPromptText(Localization.getMessage("settings.system.textfield.placeholder.salto.port"));

            usernameTextField
                    .setPromptText(Localization.getMessage("settings.user.registration.textfield.placeholder.username"));
            passwordTextField
                    .setPromptText(Localization.getMessage("settings.user.registration.textfield.placeholder.password"));
            passwordRetypeTextField.setPromptText(
                    Localization.getMessage("settings.user.registration.textfield.placeholder.retype.password"));
            firstnameTextField
                    .setPromptText(Localization.getMessage("settings.user.registration.textfield.placeholder.name"));
            lastnameTextField.setPromptText(
                    Localization.getMessage("settings.user.registration.textfield.placeholder.last.name"));

            // Refilling the list and selecting the first entry resets any chosen role to
            // RECEPTIONIST whenever the labels are refreshed.
            userRolesList.getItems().setAll(UserRole.RECEPTIONIST, UserRole.ADMIN);
            userRolesList.getSelectionModel().selectFirst();

            parametersController.changeLanguage();
        });
    }

    /**
     * Runs the blocking broadcast call on its own thread so the FX thread does not wait for it;
     * exceptions are only printed.
     */
    private void doBroadcast() {
        new Thread(() -> {
            try {
                ServerCommunicator.doBroadcast();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }).start();
    }

    /**
     * Does the same registration steps as the add button's handler, but with a blocking username
     * check on a new thread; it proceeds to add when checkUsername returns true, and every message
     * goes through setAddUserMessage so it reaches the FX thread.
     */
    private void addUser() {
        new Thread(() -> {
            if (fieldValidator.validateFields(
                    Arrays.asList(usernameTextField, firstnameTextField, lastnameTextField, passwordRetypeTextField))) {
                if (ServerCommunicator.checkUsername(usernameTextField.getText())) {
                    String password = passwordTextField.getText();
                    String reTypePassword = passwordRetypeTextField.getText();

                    if (!password.isEmpty() && !reTypePassword.isEmpty() && !usernameTextField.getText().isEmpty()) {

                        if (password.equals(reTypePassword)) {
                            // ADD USER
                            userManager.addUser(new User(usernameTextField.getText(), passwordTextField.getText(),
                                    firstnameTextField.getText(), lastnameTextField.getText(),
                                    userRolesList.getSelectionModel().getSelectedItem()));
                            clearUserField();

                            setAddUserMessage(Localization.getMessage("user.message.user.added"));

                        } else {
                            // PASS DOES NOT MATCH
                            setAddUserMessage(Localization.getMessage("global.message.failed"));
                        }
                    } else {
                        // MISSING DATA
                        setAddUserMessage(Localization.getMessage("global.message.failed"));
                    }
                } else {
                    setAddUserMessage(Localization.getMessage("user.message.user.exists"));
                }

            } else {
                setAddUserMessage(Localization.getMessage("settings.user.registration.label.message.invalid.input"));
            }

        }).start();
    }
}
