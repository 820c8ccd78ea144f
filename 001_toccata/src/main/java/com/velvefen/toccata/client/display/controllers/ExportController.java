/*
 * Controls the export dialog's progress bar, file location label and OK button. start disables OK
 * and end enables it again, so OK cannot close the dialog while an export runs. Every setter goes
 * through Platform.runLater, so export code may call them from any thread.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.display.dialogs.Dialogs;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExportController {


    @FXML
    private ProgressBar progressBar;
    @FXML
    private Button okButton;

    @Autowired
    private Dialogs dialogs;

    @FXML private Label fileLocationLabel;

    @FXML
    public void initialize() {
        okButton.setOnAction(event -> dialogs.hideExportDialog());
    }

    public void start(){
        Platform.runLater(() ->
                okButton.setDisable(true));
    }

    public void end(){
        Platform.runLater(() ->
                okButton.setDisable(false));
    }

    /**
     * Uses ProgressBar's scale of 0 to 1, where a negative value shows the indeterminate state.
     */
    public void setProgress(double progress){
        Platform.runLater(() ->
                progressBar.setProgress(progress));
    }

    public void setFileLocationLabel(String text){
        Platform.runLater(() ->
                fileLocationLabel.setText(text));
    }
}
