/*
 * Displays a guest card's guest, room, dates and Sectron access on the guest reader screen, as the
 * Readable subclass that matches CardType.GUEST. matchType decides which cards this controller
 * accepts, getView supplies its node from ViewManager, and display pushes the card's values into
 * the labels. Most label and image changes are queued with Platform.runLater. initialize sets the
 * icons and localized captions, and configSectronControls shows or hides the Sectron panels from
 * the shared Sectron.serviceIsActive flag.
 */
package com.velvefen.toccata.client.display.controllers.key.conc;

import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.sectron.Sectron;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GuestCardReaderController extends com.velvefen.toccata.client.display.card.read.Readable
        implements Initializable, Polyglot {

    @FXML
    private AnchorPane sectorContainerRight;

    @FXML
    private AnchorPane sectorContainerLeft;

    @FXML
    private ImageView personImageView;

    @FXML
    private ImageView roomImageView;

    @FXML
    private ImageView startDateImageViiew;

    @FXML
    private ImageView expirationDateImageView;

    @FXML
    private ImageView sectronImageView;

    @FXML
    public Label nameLabel;

    @FXML
    public Label roomLabel;

    @FXML
    public Label startDateLabel;

    @FXML
    public Label endDateLabel;

    @FXML
    public Label guestNameLabel;

    @FXML
    public Label roomLabelLabel;

    @FXML
    public Label startDateLabelLabel;

    @FXML
    public Label endDateLabelLabel;

    @FXML
    public Label sectronAccess;

    @FXML
    public Label sectronAccessLabel;

    @Autowired
    private ViewManager viewManager;

    @Override
    protected boolean matchType(CardType cardType) {
        // Only GUEST cards match; ADMIN and MAID are matched by StaffCardReaderController and TEMP
        // by TempCardReaderController.
        return cardType.equals(CardType.GUEST);
    }

    @Override
    protected Node getView() {
        return viewManager.getGuestCardReaderNode();
    }

    @Override
    public void display(Card card) {
        // Without a reservation nothing is updated, so the labels keep the previous card's values.
        Reservation reservation = card.getReservation();
        if (reservation != null) {
            // Guest and room are checked separately; a missing one leaves only its own label
            // unchanged.
            if (reservation.getGuest() != null) {
                setName(reservation.getGuest().toString());
            }
            if (reservation.getRoom() != null) {
                setRoom(reservation.getRoom().toString());
            }
            // A missing start or end date reaches the setters as null and leaves that label as it is.
            setStartDate(Objects.toString(reservation.getStartDate(), null));
            setExpirationDate(Objects.toString(reservation.getEndDate(), null));
            // Unlike the fields above, this label is set on the calling thread and its value comes
            // from the card, not the reservation.
            sectronAccess.setText(card.getSectronAccess().toString());
        }
    }

    /**
     * The text is captured now and applied later on the JavaFX thread.
     */
    public void setName(String name) {
        Platform.runLater(() -> {
            nameLabel.setText(name);
        });
    }

    public void setRoom(String room) {
        Platform.runLater(() -> {
            roomLabel.setText(room);
        });
    }

    /**
     * Null skips the update rather than clearing the label.
     */
    private void setStartDate(String startDate) {
        if (startDate != null) {
            Platform.runLater(() -> {
                startDateLabel.setText(startDate);
            });
        }
    }

    private void setExpirationDate(String endDate) {
        if (endDate != null) {
            Platform.runLater(() -> {
                endDateLabel.setText(endDate);
            });
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Icons are set on the JavaFX thread after initialize returns.
        Platform.runLater(() -> {
            personImageView.setImage(Images.getSivoGost());
            roomImageView.setImage(Images.getSivoKartica());
            startDateImageViiew.setImage(Images.getSivoKalendar());
            expirationDateImageView.setImage(Images.getSivoKalendar());

            sectronImageView.setImage(Images.getSectronIcon());

        });

        // Captions are applied at load so the screen starts in the current language.
        changeLanguage();
    }

    /**
     * Both side panels follow Sectron.serviceIsActive, hidden and disabled while it is false; the
     * flag is read when the runnable runs, not when this method is called.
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
        Platform.runLater(() -> {
            guestNameLabel.setText(Localization.getMessage("card.read.label.name"));
            roomLabelLabel.setText(Localization.getMessage("card.read.label.room"));
            startDateLabelLabel.setText(Localization.getMessage("card.read.label.start"));
            endDateLabelLabel.setText(Localization.getMessage("card.read.label.end"));
            sectronAccessLabel.setText(Localization.getMessage("sectron.label"));
        });
    }
}
