/*
 * Drives the card write dialog by filling in CardTemplate's hooks: it forwards each reader outcome
 * to WriterController and locks the close button while a write runs. CardTemplate.write() calls
 * these hooks from its worker thread, starting with reset and continuing with card presence,
 * communication and verification results. The dialog's close button and localized caption are set
 * up in initialize and changeLanguage.
 */
package com.velvefen.toccata.client.display.controllers.key.conc;

import com.velvefen.toccata.client.display.controllers.key.abs.CardTemplate;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.layout.AnchorPane;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WriteDialogController extends CardTemplate implements Initializable, Polyglot {

    /**
     * Separate from CardTemplate.Mode; this one supplies localized labels for WRITE and DELETE
     * from their message keys.
     */
    public enum Mode {
        WRITE,
        DELETE;

        public String getText() {
            switch (this) {
                case WRITE:
                    return Localization.getMessage("card.label.write");
                case DELETE:
                    return Localization.getMessage("card.label.delete");
                default:
                    return "";
            }
        }
    }

    @FXML
    public Button closeButton;

    @Autowired
    private ControllerManager controllerManager;

    @Autowired
    private Dialogs dialogs;

    @FXML
    AnchorPane cardTemplate1;

    @Autowired
    private WriterController writer;

    public void initialize(URL url, ResourceBundle rb) {

        // The button is disabled during a write, so while it stays disabled the dialog cannot be
        // closed mid-write through it.
        closeButton.setOnAction(event -> {
            dialogs.hideWriteDialog();
        });

        changeLanguage();

    }

    @Override
    public void disableDuringProcess() {
        closeButton.setDisable(true);
    }

    @Override
    public void enableAfterProcess() {
        closeButton.setDisable(false);
    }

    /**
     * write() uses this as the id to send; with 0, a WRITE is sent only if the Sectron step
     * changes the id, while DELETE proceeds anyway.
     */
    @Override
    public long preProcess() {
        return 0;
    }

    @Override
    public void reset() {
        writer.reset();
    }

    @Override
    public void cardMissingFailure() {
        // The close button is re-enabled on each poll that finds no card, so it can be used while
        // the loop waits.
        writer.cardMissingFailure();
        closeButton.setDisable(false);
    }

    @Override
    public void cardPresent() {
        writer.cardPresent();
    }

    @Override
    public void communicationSuccess() {
        writer.communicationSuccess();
    }

    @Override
    public void verificationSucess() {
        writer.verificationSucess();
    }

    @Override
    public void communicationFailure() {
        writer.communicationFailure();
    }

    @Override
    public void verificationFailure() {
        writer.verificationFailure();
    }

    @Override
    public void changeLanguage() {
        Platform.runLater(() -> {
            closeButton.setText(Localization.getMessage("global.button.close"));
        });
    }
}
