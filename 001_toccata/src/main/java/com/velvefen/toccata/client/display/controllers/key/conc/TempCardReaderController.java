/*
 * Shows a temporary card's room, expiry and Sectron access on the temp reader screen, for cards of
 * CardType.TEMP. display() fetches the full list of temporary keys from the server and parses the
 * JSON with Gson. completeDisplay then looks for the key whose internal id matches the card id. A
 * match fills the three labels and a miss clears them, both through Platform.runLater. initialize
 * and changeLanguage set icons and captions, and configSectronControls shows or hides the Sectron
 * panels from Sectron.serviceIsActive.
 */
package com.velvefen.toccata.client.display.controllers.key.conc;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.TemporaryKey;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.sectron.Sectron;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TempCardReaderController extends com.velvefen.toccata.client.display.card.read.Readable
        implements Initializable, Polyglot {

    @Autowired
    private ViewManager viewManager;

    @FXML
    private AnchorPane sectorContainerRight;

    @FXML
    private AnchorPane sectorContainerLeft;

    @FXML
    private Label roomLabel;

    @FXML
    private Label expiresLabel;

    @FXML
    private Label roomIndicatorLabel;

    @FXML
    private Label expiresIndicatorLabel;

    @FXML
    private Label sectronAccess;

    @FXML
    private Label sectronAccessLabel;

    @FXML
    private ImageView expiresImageView;

    @FXML
    private ImageView roomImageView;

    @FXML
    private ImageView sectronImageView;

    @Override
    protected boolean matchType(CardType cardType) {
        return cardType.equals(CardType.TEMP);
    }

    @Override
    protected Node getView() {
        return viewManager.getTempCardReaderNode();
    }

    @Override
    public void display(Card card) {

        // The whole key list is requested on each read and filtered locally; on failure or cancel
        // the callbacks do nothing, so the labels keep the previous card's values.
        AsyncServerCommunicator.getTempKeys(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse response) {
                String tempKeysJson = HTTPUtils.getStringResponse(response);
                // The TypeToken keeps the element type, so each JSON entry becomes a TemporaryKey.
                List<TemporaryKey> temporaryKeys = new Gson().fromJson(tempKeysJson, new TypeToken<ArrayList<TemporaryKey>>() {
                }.getType());
                completeDisplay(temporaryKeys, card);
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
     * The card is the one passed to display(), so the lookup matches the card that triggered this
     * request.
     */
    private void completeDisplay(List<TemporaryKey> temporaryKeys, Card card) {
        // Matches on internal id; if no key matches, the labels are cleared.
        for (TemporaryKey tmp : temporaryKeys) {
            // The first matching key wins, and the return skips the clearing step below.
            if (tmp.getInternalID() == card.getCardId()) {
                Platform.runLater(() -> {
                    roomLabel.setText(String.valueOf(tmp.getRoom().getRoomNumber()));
                    // Date and time are shown together, separated by three spaces.
                    expiresLabel.setText(tmp.getDate() + "   " + tmp.getTime());
                    sectronAccess.setText(card.getSectronAccess().toString());
                });
                return;
            }
        }
        Platform.runLater(() -> {
            roomLabel.setText("");
            expiresLabel.setText("");
            sectronAccess.setText("");
        });
    }


    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Icons are queued to the JavaFX thread, then captions are set.
        Platform.runLater(() -> {
            roomImageView.setImage(Images.getRoomIcon());
            expiresImageView.setImage(Images.getSivoKalendar());
            sectronImageView.setImage(Images.getSectronIcon());
        });

        changeLanguage();
    }

    /**
     * Panels are shown and enabled only while Sectron.serviceIsActive is true, read when the
     * runnable runs.
     */
    public void configSectronControls() {
        Platform.runLater(() -> {
            sectorContainerRight.setDisable(!Sectron.serviceIsActive);
            sectorContainerRight.setVisible(Sectron.serviceIsActive);

            sectorContainerLeft.setDisable(!Sectron.serviceIsActive);
            sectorContainerLeft.setVisible(Sectron.serviceIsActive);
        });
    }

    @Override
    public void changeLanguage() {
        // Only the caption labels change; room and expiry text stay as last displayed.
        Platform.runLater(() -> {
            roomIndicatorLabel.setText(Localization.getMessage("card.read.temp.label.room"));
            expiresIndicatorLabel.setText(Localization.getMessage("card.read.temp.label.expires"));
            sectronAccessLabel.setText(Localization.getMessage("sectron.label"));
        });
    }
}
