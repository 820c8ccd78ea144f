/*
 * Runs the QR dialog. When the dialog is shown, a spinner replaces the image while a token for the
 * given id is fetched asynchronously. On success, the response text is turned into a QR image and
 * displayed. On failure or cancellation, the spinner stays visible. All UI changes go through
 * Platform.runLater because the HTTP callbacks may run off the JavaFX thread.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.utils.mobile.qr.QRGenerator;
import com.velvefen.toccata.resources.util.http.HTTPUtils;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class QRController implements Initializable {

    @FXML
    private AnchorPane spinnerContainer;

    @FXML
    private ImageView QRDisplay;

    @FXML
    private Button closeButton;

    @Autowired
    private Dialogs dialogs;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        closeButton.setOnAction(event -> {
            dialogs.hideQRDialog();
        });
    }

    /**
     * Converts the AWT image to a JavaFX image; with null as the second argument, SwingFXUtils
     * allocates a new WritableImage.
     */
    public void displayImage(BufferedImage qrCodeImage) {
        Platform.runLater(() -> QRDisplay.setImage(SwingFXUtils.toFXImage(qrCodeImage, null)));
    }

    /**
     * Passing true shows the spinner and hides the image view; false does the reverse.
     */
    private void waiting(boolean waiting){
        Platform.runLater(() -> {
            spinnerContainer.setVisible(waiting);
            QRDisplay.setVisible(!waiting);
        });
    }

    public void onDialogDisplay(long id){
        waiting(true);
        requestToken(id);
    }

    public void requestToken(long id){
        AsyncServerCommunicator.getToken(id, new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse httpResponse) {
                try {
                    // The spinner is hidden before the response is read. If reading or QR
                    // generation throws, the exception is only printed, and the image view keeps
                    // its previous content.
                    waiting(false);
                    String response = HTTPUtils.getStringResponse(httpResponse);
                    BufferedImage bufferedImage = QRGenerator.generateQRCodeImage(response);
                    displayImage(bufferedImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Exception e) {
                // No retry is made, so the spinner stays up until the dialog is closed or
                // onDialogDisplay runs again.
                waiting(true);
            }

            @Override
            public void cancelled() {
                waiting(true);
            }
        });
    }
}
