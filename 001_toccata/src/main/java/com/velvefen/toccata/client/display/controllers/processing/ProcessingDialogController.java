/*
 * Controls a processing dialog with a spinner, a message, a check mark and a close button. onShow,
 * and failed, which does the same, puts the view into a busy state on the FX thread with close
 * disabled. A daemon timer then re-enables close 2.5 seconds later. startProcessing and
 * finishedProcessing swap the spinner for the check mark and set the message text.
 */
package com.velvefen.toccata.client.display.controllers.processing;

import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.jfoenix.controls.JFXSpinner;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProcessingDialogController implements Initializable, Polyglot {
    //region Spring beans
    @Autowired
    private Dialogs dialogs;
    //endregion

    @FXML
    private JFXSpinner loading;
    @FXML
    private Button closeButton;
    @FXML
    private Label messageLabel;
    @FXML
    private ImageView checkMarkImage;
    /**
     * A daemon timer, so pending tasks don't keep the JVM running. It is shared by every onShow,
     * and each call schedules its own task.
     */
    private final Timer timer = new Timer(true);

    public void onShow() {
        // shows loading; disables close button
        Platform.runLater(() -> showHideTable(false));
    }

    public void failed() {
        // shows loading; disables close button
        onShow();
    }

    /**
     * Only onShow calls this, with false. That hides the check mark, shows the spinner and
     * message, and disables close.
     */
    private void showHideTable(boolean show) {
        checkMarkImage.setVisible(false);
        loading.setVisible(!show);
        messageLabel.setVisible(!show);
        closeButton.setDisable(!show);
        // Resets the message to the localized default, overwriting any text set earlier.
        messageLabel.setText(Localization.getMessage("processing.label.message"));

        if (!show) {
            // Close becomes clickable 2500 ms after entering the busy state whether or not
            // processing has finished; onShow at t=0 enables it at t=2.5 s.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; the change is handed to the FX thread.
                    Platform.runLater(() -> closeButton.setDisable(false));
                }
            }, 2500);
        }
    }

    //region Initializable implementation
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Closing goes through Dialogs rather than hiding the window directly.
        closeButton.setOnAction(e -> dialogs.hideProcessingDialog());
        changeLanguage();
    }

    @Override
    public void changeLanguage() {
        // Wrapped in runLater so it can be called from any thread. It also resets the message to
        // the default text.
        Platform.runLater(() -> {
            closeButton.setText(Localization.getMessage("global.button.close"));
            String message = Localization.getMessage("processing.label.message");
            messageLabel.setText(message);
        });
    }
    //endregion

    public void startProcessing(String message) {
        // Unlike onShow, this and finishedProcessing touch nodes directly on the caller's thread.
        loading.setVisible(true);
        setText(message);
    }

    public void finishedProcessing(String message) {
        loading.setVisible(false);
        checkMarkImage.setVisible(true);
        closeButton.setDisable(false);
        setText(message);
    }

    public void setText(String message) {
        messageLabel.setText(message);
    }

}
