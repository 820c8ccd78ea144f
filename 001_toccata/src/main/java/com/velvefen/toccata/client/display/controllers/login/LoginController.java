package com.velvefen.toccata.client.display.controllers.login;

import com.velvefen.toccata.client.communication.http.URLResolver;
import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.validation.FieldValidator;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.update.service.UpdateWebsocketService;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.user.LoginValidation;
import com.velvefen.toccata.resources.model.user.User;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.velvefen.toccata.resources.util.validator.ArgValid;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;
import javafx.util.Duration;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LoginController implements Initializable {

    @Autowired
    private ControllerManager controllerManager;
    @Autowired
    private FieldValidator fieldValidator;
    @Autowired
    private UpdateWebsocketService websocketService;
    /**
     * FXML components
     */
    @FXML
    private Label loginMessageLabel;
    @FXML
    private Label serverIpLabel;
    @FXML
    private RadioButton ipRadioButton;
    @FXML
    private ComboBox<String> userNameList;
    @FXML
    private PasswordField passwordField;
    @FXML
    private TextField ipTextField;
    @FXML
    private Button loginButton;
    @FXML
    private Button checkButton;
    private boolean controllerInitialized = false;
    public static boolean LOGGED_IN = false;
    /**
     * whether the login is in progress (connecting to server) or not
     */
    private final SimpleBooleanProperty loginInProgress = new SimpleBooleanProperty(false);
    /**
     * whether there are values in the userNameList valid and
     * should be displayed to the user or not
     */
    private final SimpleBooleanProperty userNameListValid = new SimpleBooleanProperty(false);
    /**
     * whether an initUserNameList call is currently running
     */
    private boolean userNameListIsInitializing = false;
    private String lastSelected = null;

    /*
     * handles login button mouse click action
     */
    public void loginButtonMouseClicked() {
        // one at a time
        if (loginInProgress.get()) {
            return;
        } else {
            loginInProgress.set(true);
        }

        // update server host
        if (validateIpTextField()) {
            // The host is changed before the credentials are checked. A valid IP in the field
            // redirects the server even when the login is then refused locally.
            URLResolver.setServerHost(ipTextField.getText());
            updateIPLabel();
        }

        // decide wether to login or not
        if (validateFields(passwordField)
                && ArgValid.notNull(userNameList, passwordField)) {
            // Both values are trimmed before sending, so leading or trailing spaces typed in the
            // password are never part of the submitted credential. The selected item must be
            // non-null here, or trim() throws a NullPointerException.
            AsyncServerCommunicator.login(
                    userNameList.getSelectionModel().getSelectedItem()
                            .trim(),
                            passwordField.getText()
                                    .trim(),
                                    new FutureCallback<HttpResponse>() {

                                        @Override
                                        public void completed(HttpResponse httpResponse) {
                                            // The flag is cleared even if handleResponse throws,
                                            // so later clicks are not blocked.
                                            try {
                                                handleResponse(HTTPUtils.getStringResponse(httpResponse));
                                            } finally {
                                                loginInProgress.set(false);
                                            }
                                        }

                                        @Override
                                        public void failed(Exception e) {
                                            loginInProgress.set(false);
                                        }

                                        @Override
                                        public void cancelled() {
                                            loginInProgress.set(false);
                                        }
                                    });
        } else {
            loginInProgress.set(false);
        }

        // backup last selected
        lastSelected = userNameList.getSelectionModel().getSelectedItem();
    }

    /*
     * Validates the IP text field entry
     */
    private boolean validateIpTextField() {
        // An empty field is rejected before the validator is asked, so checking with no IP does
        // nothing.
        return !ipTextField.getText().isEmpty()
                && fieldValidator.validateFields(Collections.singletonList(ipTextField));
    }

    /**
     * Return true if all field are not null and not empty
     *
     * @param textFields the textFields to be checked
     * @return false if at least one of the fields isnull or empty.
     */
    private boolean validateFields(TextField... textFields) {
        for (TextField textField : textFields) {
            // A null field or null text counts as empty. This matters because setLoginPossible
            // sets the password text to null.
            if (textField == null || textField.getText() == null || textField.getText().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Updates the IP label
     */
    private void updateIPLabel() {
        Platform.runLater(() -> {
            serverIpLabel.setText(ipTextField.getText());
        });
    }

    private void handleResponse(String jsonResponse) {
        if (jsonResponse != null) {

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // The reply is a JSON array read by position: element 0 is the validation result,
            // element 1 the user (read only on success), and element 2 the string handed to the
            // websocket service.
            JsonArray jsonArray = parser.parse(jsonResponse).getAsJsonArray();
            LoginValidation response = gson.fromJson(jsonArray.get(0), LoginValidation.class);

            // A null response, or any result other than SUCCESS, ends in the wrong-credentials
            // message below. A reply that is not a JSON array throws from getAsJsonArray instead.
            if (response == LoginValidation.SUCCESS) {
                User user = gson.fromJson(jsonArray.get(1), User.class);
                controllerManager.loginSuccess(user);

                Platform.runLater(() -> {
                    passwordField.setText(null);
                    setLoginMessage("");
                });

                // initialize websocket connection
                new Thread(() -> {
                    // This runs on its own thread, so reinit does not block the HTTP callback
                    // thread or the FX thread.
                    websocketService.reinit(jsonArray.get(2).getAsString());
                }).start();
                return;
            }
        }

        // Both a null body and an unsuccessful result end here.
        Platform.runLater(() -> {
            passwordField.requestFocus();
            setLoginMessage(LoginValidation.WRONG_CREDENTIALS.toString());
        });
    }

    /**
     * Method that sets the label containing information about the current loging status to the UI
     *
     * @param inProgress Whether the login is in progress (connecting to server) or not
     */
    private void setLoginProgressFeedback(Boolean inProgress) {
        if (inProgress) {
            Platform.runLater(() -> {
                loginMessageLabel.setText(Localization.getMessage("login.message.login.in.progress"));
            });
        } else {
            Platform.runLater(() -> {
                loginMessageLabel.setText("");
            });
        }
    }

    /**
     * Sets the login message and performs a fade in.
     *
     * @param message the message to be displayed
     */
    public void setLoginMessage(String message) {
        Platform.runLater(() -> {
            // This method can be called before FXML injection, in which case it does nothing.
            if (loginMessageLabel != null) {
                loginMessageLabel.setText(message);
                FadeTransition fadeTransition = new FadeTransition(
                        Duration.seconds(0.5), loginMessageLabel);
                fadeTransition.setFromValue(0.0);
                fadeTransition.setToValue(1.0);
                fadeTransition.setCycleCount(1);
                fadeTransition.play();
            }
        });
    }

    public String getLoginMessage() {
        // Before the view is loaded, an empty string is returned instead of null.
        return loginMessageLabel == null ? "" : loginMessageLabel.getText();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        fieldValidator.addIPAddressValidation(ipTextField);

        // The flag is reset before the listener is added, so this does not trigger the feedback
        // text. After this, every change updates the status label.
        loginInProgress.set(false);
        loginInProgress.addListener((observable, oldValue, newValue) -> {
            // whether the login is in progress (connecting to server)
            setLoginProgressFeedback(newValue);
        });

        userNameListValid.set(false);
        userNameListValid.addListener((observable, oldValue, newValue) -> {
            // whether the userNameList is valid (= initialized) so that the values are displayed to the user
            setLoginPossible(newValue);
        });

        // This is called directly because setting the property to false above fired no listener.
        // The controls stay disabled until the user list has loaded.
        setLoginPossible(false);

        // This fetch starts while controllerInitialized is still false, so the clear-and-message
        // step is skipped for the first load.
        initUserNameList();

        checkButton.setOnAction((event) -> {
            checkButtonClicked();
        });

        ipRadioButton.selectedProperty().addListener((observable, oldValue,
                newValue) -> ipRadioButtonSelectionChanged(newValue));

        userNameList.valueProperty().addListener(
                (observable, oldValue, newValue) -> userNameListValueChanged(newValue));

        serverIpLabel.setText(URLResolver.getServerHost());

        ennhanceComponents();

        // This is set last, so initUserNameList touches the UI only once every handler is in
        // place.
        controllerInitialized = true;
    }

    /**
     * Setup the login components for nicer handling
     */
    private void ennhanceComponents() {
        loginButton.setOnAction((event) -> {
            loginButtonMouseClicked();
        });
        userNameList.setOnKeyPressed((event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                // Enter acts like a click only while the button is enabled, that is, while a valid
                // user list is loaded.
                if (!loginButton.isDisable()) {
                    loginButtonMouseClicked();
                }
            }
        });
        passwordField.setOnKeyPressed((event) -> {
            if (event.getCode() == KeyCode.DOWN) {
                // This is deferred so the selection changes after the key event has been handled.
                // The change fires userNameListValueChanged, which clears the password.
                Platform.runLater(() -> {
                    userNameList.getSelectionModel().selectNext();
                });
            }
            if (event.getCode() == KeyCode.UP) {
                Platform.runLater(() -> {
                    userNameList.getSelectionModel().selectPrevious();
                });
            }
            if (event.getCode() == KeyCode.ENTER) {
                if (!loginButton.isDisable()) {
                    loginButtonMouseClicked();
                }
            }
        });

        // login combo box formating
        userNameList.setButtonCell(new ListCell<String>() {
            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                // Empty cells keep whatever text they had before, because nothing is reset when
                // item is null.
                if (item != null) {
                    setText(item);
                    setAlignment(Pos.BASELINE_CENTER);
                    // The left padding applies only to the closed combo box display, not to the
                    // drop-down cells.
                    setPadding(new Insets(0, 0, 0, 30));
                }
            }
        });
        userNameList.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
            @Override
            public ListCell<String> call(ListView<String> list) {
                return new ListCell<String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setText(item);
                            setAlignment(Pos.BASELINE_CENTER);
                        }
                    }
                };
            }
        });

        ipTextField.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                checkButtonClicked();
            }
        });
    }

    /**
     * Method that is being called when the user selects some value from the combo box.
     */
    private void userNameListValueChanged(String selected) {
        // Null values, such as those from clearing the items during a reload, are ignored so that
        // the last real choice survives.
        if (selected != null) {
            lastSelected = selected;
        }
        passwordFieldRequestFocus();
    }

    /**
     * Method that handles the situation when the user wants to use manual server IP insertion and selects the radio
     * button or when the user decides to stop manual server IP insertion and unchecks it.
     *
     * @param selected Whether the user wants to insert the server IP manually (true) or not (false)
     */
    private void ipRadioButtonSelectionChanged(boolean selected) {
        Platform.runLater(() -> {
            ipTextField.setVisible(selected);
            checkButton.setVisible(selected);

            if (selected) {
                ipTextField.requestFocus();
            } else {
                passwordField.requestFocus();
            }
        });
    }

    /**
     * Handles the situation when the user wants to retrieve a list of the accounts available on the server with IP
     * specified in the IP field.
     */
    private void checkButtonClicked() {
        if (validateIpTextField()) {
            // update server host
            URLResolver.setServerHost(ipTextField.getText());
            initUserNameList();
            updateIPLabel();
        }
    }

    /**
     * Method that fetches all user names from the server and fills the combo box with them, moving the master
     * account to the end of the list.
     */
    public void initUserNameList() {
        // This guard is a plain boolean, not synchronized. It is cleared on the HTTP callback
        // thread but read here, so it only keeps out calls made after that callback has finished.
        if (userNameListIsInitializing) {
            return;
        }
        userNameListIsInitializing = true;

        // Going invalid disables the login controls through the listener until the new list has
        // arrived.
        userNameListValid.set(false);

        Platform.runLater(() -> {
            // The method can run before initialize() has finished, when the FXML fields may not be
            // ready yet, so the UI is touched only after setup.
            if (controllerInitialized) {
                userNameList.getItems().clear();
                loginMessageLabel.setText(Localization.getMessage("login.message.fetching.users"));
            }
        });

        AsyncServerCommunicator.getAllUsers(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse httpResponse) {
                List<String> usernames = null;
                try {
                    usernames = new Gson()
                            .fromJson(HTTPUtils.getStringResponse(httpResponse),
                                    new TypeToken<ArrayList<String>>() {
                            }.getType());
                } catch (Exception ex) {
                    // An unreadable body is treated like an empty list, so the "fetching.empty"
                    // message is shown. A null body makes Gson return null, which is handled the
                    // same way below.
                    usernames = new ArrayList<>();
                }

                if (usernames != null && !usernames.isEmpty()) {

                    // move master to the end of the list
                    int indexOfMaster = usernames.indexOf("velvefen");
                    // This is a swap, not a move. The last entry takes the master's old place, so
                    // the list is otherwise kept in order only when the master was already near
                    // the end. For example, [a, velvefen, b, c] becomes [a, c, b, velvefen].
                    if (indexOfMaster != -1) {
                        Collections.swap(usernames, usernames.size() - 1,
                                indexOfMaster);
                    }

                    List<String> decodedUsernames = new ArrayList<>();
                    usernames.forEach((username) -> {
                        // HTTPUtils has already decoded the names as UTF-8.
                        decodedUsernames.add(username);
                    });

                    Platform.runLater(() -> {
                        if (userNameList != null) {
                            userNameList.getItems().setAll(decodedUsernames);
                            // If the previous user is no longer in the list, the selection stays
                            // empty and the first entry is chosen instead.
                            userNameList.getSelectionModel().select(lastSelected);
                            if (userNameList.getSelectionModel().isEmpty()) {
                                userNameList.getSelectionModel().selectFirst();
                            }

                            userNameListValid.set(true);
                            loginMessageLabel.setText("");
                        }
                    });
                } else {
                    Platform.runLater(() -> {
                        loginMessageLabel
                                .setText(Localization.getMessage("login.message.fetching.empty"));
                    });
                }

                // This is reached only if nothing above throws. Otherwise the flag stays set and
                // later reloads return early.
                userNameListIsInitializing = false;
            }

            @Override
            public void failed(Exception e) {
                userNameListIsInitializing = false;
            }

            @Override
            public void cancelled() {
                userNameListIsInitializing = false;
            }

        });
    }

    public void setLoginPossible(boolean loginPossible) {
        if (loginButton != null) {
            loginButton.setDisable(!loginPossible);
        }
        // userNameList and passwordField are used without a null check, unlike loginButton. This
        // method must therefore not run before FXML injection.
        userNameList.setDisable(!loginPossible);
        // Each enable or disable also clears the password, including when a list reload starts.
        passwordField.setText(null);
        passwordField.setDisable(!loginPossible);
    }

    public boolean isUserNameListValid() {
        return userNameListValid.get();
    }

    public void setUserNameListValid(boolean value) {
        userNameListValid.set(value);
    }

    /**
     * Method that, after the user has already provided his username, transfers the focus to the password field
     * and clears it to enable quick password entering by the user.
     */
    private void passwordFieldRequestFocus() {
        Platform.runLater(() -> {
            passwordField.requestFocus();
            passwordField.clear();
        });
    }

}
