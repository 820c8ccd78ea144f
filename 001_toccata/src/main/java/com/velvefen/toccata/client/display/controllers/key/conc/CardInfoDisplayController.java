/*
 * Shows the image carried by a ServiceMessage in the card holder image view. serviceMessage()
 * hands the update to the JavaFX thread with Platform.runLater, so it may be called from any
 * thread; initialize does nothing.
 */
package com.velvefen.toccata.client.display.controllers.key.conc;

import com.velvefen.toccata.client.display.card.read.service.ServiceMessage;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.image.ImageView;

import org.springframework.stereotype.Component;

@Component
public class CardInfoDisplayController implements Initializable {

    @FXML
    private ImageView cardHolderImageVIew;

    public void serviceMessage(ServiceMessage serviceMessage) {
        Platform.runLater(() -> {
            cardHolderImageVIew.setImage(serviceMessage.getImage());
        });

    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }
}
