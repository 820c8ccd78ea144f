/*
 * Shows the logged-in user's name in a dialog and lets them change their password, cancel or log
 * out. initialize wires the buttons and focus listeners once the FXML fields are injected, and
 * init then fills the labels from UserManager, so init must run after it. A password change is
 * checked on the JavaFX thread and sent to the server from a new background thread. Its result
 * goes into userMessageLabel, which changeLanguage re-translates along with every other label.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.client.display.validation.FieldValidator;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;

import java.net.URL;
import java.util.Arrays;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserClientController implements Initializable, Polyglot {

    @Autowired
    private ControllerManager controllerManager;
    @Autowired
    private UserManager userManager;
    @Autowired
    private FieldValidator fieldValidator;
    @Autowired
    private Dialogs dialogs;

    //user data
    @FXML
    private Label usernameLabel, firstNameLabel, lastNameLabel;
    //language standings
    @FXML
    private Label usernameStandngLabel, nameStandngLabel, lastnameStandingLabel, userLabel, userMessageLabel;

    @FXML
    private TextField newPasswordTextField, retypeNewPasswordTextField;
    @FXML
    private Button changeButton, logoutButton, cancelButton, xCloseButton;

    public void init() {
        usernameLabel.setText(userManager.getCurrentUser().getUsername());
        firstNameLabel.setText(userManager.getCurrentUser().getFirstName());
        lastNameLabel.setText(userManager.getCurrentUser().getLastName());

        // Attaches validation to both password fields; handleChangePassword later asks the same
        // validator to accept them before anything is sent.
        fieldValidator.addPasswordValidation(newPasswordTextField, retypeNewPasswordTextField);
        // Applies the current language each time the dialog is filled, so the labels match
        // whatever language is active at that moment.
        changeLanguage();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        cancelButton.setOnAction(event -> handleCancel());
        // The window's close button fires the cancel button, so both paths clear the password
        // fields and hide the dialog.
        xCloseButton.setOnAction(event -> cancelButton.fire());
        logoutButton.setOnAction(event -> handleLogout());
        changeButton.setOnAction(event -> handleChangePassword());

        // Gaining focus in either password field clears the previous success message, so it does
        // not linger while a new password is typed.
        newPasswordTextField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue)
                userMessageLabel.setText("");
        });

        retypeNewPasswordTextField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue)
                userMessageLabel.setText("");
        });
    }

    private void handleCancel() {
        clearFields();
        dialogs.hideUserDialog();
    }

    private void handleLogout() {
        clearFields();
        controllerManager.getMainController().logout();
    }

    /**
     * Does nothing unless both fields hold the same non-empty text and the validator accepts them;
     * for example "abc" and "abd" leave the fields as typed and show no message.
     */
    private void handleChangePassword() {
        if (newPasswordTextField.getText().equals(retypeNewPasswordTextField.getText()) &&
                !newPasswordTextField.getText().isEmpty() && !retypeNewPasswordTextField.getText().isEmpty() &&
                fieldValidator.validateFields(Arrays.asList(newPasswordTextField, retypeNewPasswordTextField))) {
            // The text is captured here because the fields are cleared below, possibly before the
            // background thread reads anything.
            String newPassword = newPasswordTextField.getText();
            //Server Communication
            new Thread(() -> {
                // The server call runs off the JavaFX thread; only the success path goes back
                // through Platform.runLater to set the label.
                if (ServerCommunicator.changePassword(newPassword)) {
                    Platform.runLater(() -> userMessageLabel.setText(Localization.getMessage("user.message.password.changed")));
                } else {
                    dialogs.showFeedbackMessage("global.message.failed");
                }
            }).start();
            // Both fields are cleared right away on the JavaFX thread, before the server has
            // answered.
            newPasswordTextField.clear();
            retypeNewPasswordTextField.clear();
        }
    }

    private void clearFields() {
        userMessageLabel.setText("");
        newPasswordTextField.clear();
        retypeNewPasswordTextField.clear();
    }


    @Override
    public void changeLanguage() {

        Platform.runLater(() -> {
            usernameStandngLabel.setText(Localization.getMessage("user.label.username"));
            userLabel.setText(Localization.getMessage("user.label.user"));
            nameStandngLabel.setText(Localization.getMessage("user.label.name"));
            lastnameStandingLabel.setText(Localization.getMessage("user.label.lastname"));
            changeButton.setText(Localization.getMessage("user.button.change"));
            logoutButton.setText(Localization.getMessage("user.button.logout"));
            cancelButton.setText(Localization.getMessage("global.button.cancel"));
            newPasswordTextField.setPromptText(Localization.getMessage("user.textfield.placeholder.new.password"));
            retypeNewPasswordTextField.setPromptText(Localization.getMessage("user.textfield.placeholder.re-type.password"));
            // Within this class the message label only ever holds an empty string or the
            // password-changed text, so a non-empty label is re-translated to that same message.
            if (!userMessageLabel.getText().isEmpty())
                userMessageLabel.setText(Localization.getMessage("user.message.password.changed"));
        });

    }
}
