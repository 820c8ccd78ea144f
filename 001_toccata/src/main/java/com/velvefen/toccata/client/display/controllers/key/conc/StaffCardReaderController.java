/*
 * Shows a staff card, ADMIN or MAID, on the staff reader screen: name, role, Sectron access when
 * that service is on, and the rooms the card may open. display() first checks that the card
 * carries staff data and fills the labels, then asks the server asynchronously for that card's
 * room access. The response comes back through a FutureCallback, is parsed with Gson into Room
 * objects and joined into a comma-separated string for the text area. Text area updates are handed
 * to the JavaFX thread with Platform.runLater.
 */
package com.velvefen.toccata.client.display.controllers.key.conc;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.staff.Staff;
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
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StaffCardReaderController extends com.velvefen.toccata.client.display.card.read.Readable
        implements Initializable, Polyglot {

    @Autowired
    private ViewManager viewManager;

    @FXML
    private AnchorPane sectorContainerRight;

    @FXML
    private AnchorPane sectorContainerLeft;

    @FXML
    private TextArea roomsAccessTextArea;

    @FXML
    private Label staffNameLabel;

    @FXML
    private Label roleLabel;

    @FXML
    private Label nameLabel;

    @FXML
    private Label roleIndicatorLabel;

    @FXML
    private Label nameIndicatorLabel;

    @FXML
    private Label roomAccessIndicatorLabel;

    @FXML
    private Label sectronAccess;

    @FXML
    private Label sectronAccessLabel;

    @FXML
    private ImageView roleImageView;

    @FXML
    private ImageView staffImageView;

    @FXML
    private ImageView roomsAccessImageView;

    @FXML
    private ImageView sectronImageView;

    @Override
    protected boolean matchType(CardType cardType) {
        // Both staff roles share this screen.
        return cardType.equals(CardType.ADMIN) ||
                cardType.equals(CardType.MAID);
    }

    @Override
    protected Node getView() {
        return viewManager.getStaffCardReaderNode();
    }

    @Override
    public void display(Card card) {
        // The room lookup starts only when the card has staff data; otherwise nothing on the
        // screen changes.
        if (validateCardAndFillLabels(card)) {
            getAndDisplayStaffRoomAccess(card);
        }
    }

    private boolean validateCardAndFillLabels(Card card) {

        boolean validated = validateCard(card);

        if (validated) {
            Staff staff = card.getStaff();
            // These labels are set on the calling thread, not through runLater; the name is first
            // and last name joined by one space.
            nameLabel.setText(staff.getFirstName() + " " + staff.getLastName());
            roleLabel.setText(staff.getStaffRole().toString());
            // With Sectron off, the access label keeps whatever text it had.
            if (Sectron.serviceIsActive) sectronAccess.setText(card.getSectronAccess().toString());
        }
        return validated;
    }

    /**
     * A null card or a card without staff fails validation.
     */
    private boolean validateCard(Card card) {
        return card != null && card.getStaff() != null;
    }

    private void getAndDisplayStaffRoomAccess(Card card) {
        // The text area is filled when the call succeeds; on failure or cancel it is cleared.
        AsyncServerCommunicator.getStaffAccessByRoom(card.getCardId(), new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse httpResponse) {
                // The body is read as text and parsed as a JSON array of Room; a null parse result
                // is dropped by displayStaffAccess.
                String response = HTTPUtils.getStringResponse(httpResponse);
                List<Room> staffRooms = new Gson().fromJson(response, new TypeToken<ArrayList<Room>>() {
                }.getType());
                displayStaffAccess(staffRooms);
            }

            @Override
            public void failed(Exception e) {
                Platform.runLater(() -> roomsAccessTextArea.clear());
            }

            @Override
            public void cancelled() {
                Platform.runLater(() -> roomsAccessTextArea.clear());
            }
        });
    }

    private void displayStaffAccess(List<Room> staffRooms) {
        // A null list leaves the text area unchanged, whereas a failed call clears it.
        if (staffRooms != null) {
            // The string is built before runLater, so only the finished text is handed to the
            // JavaFX thread.
            String roomsToString = roomsToString(staffRooms);
            Platform.runLater(() -> {
                roomsAccessTextArea.setText(roomsToString);
            });
        }
    }

    private String roomsToString(List<Room> rooms) {

        // An empty list gives an empty string; the caller screens out a null list before this
        // runs.
        if (rooms != null && rooms.isEmpty()) {
            return "";
        }

        String delimiter = ", ";

        StringBuilder sb = new StringBuilder();

        // Example: rooms 101 and 102 build "101, 102, "; trim drops the final space to give "101,
        // 102,", and the substring below removes the comma, giving "101, 102".
        for (Room room : rooms) {
            sb.append(room.getRoomNumber());
            sb.append(delimiter);
        }

        String roomString = sb.toString().trim();
        // Trimming leaves the trailing comma as the last character, so cut it off
        return roomString.substring(0, roomString.length() - 1);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Icons are queued for the JavaFX thread, then captions are set.
        Platform.runLater(() -> {
            staffImageView.setImage(Images.getFirstNameGrayIcon());
            roleImageView.setImage(Images.getRoleIcon());
            roomsAccessImageView.setImage(Images.getRoomIcon());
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
        // Besides the captions, sets the placeholder shown while the room area is empty, as after
        // a failed lookup.
        Platform.runLater(() -> {
            roleIndicatorLabel.setText(Localization.getMessage("card.read.staff.role"));
            nameIndicatorLabel.setText(Localization.getMessage("card.read.staff.name"));
            roomAccessIndicatorLabel.setText(Localization.getMessage("card.read.staff.room.access"));
            roomsAccessTextArea.setPromptText(Localization.getMessage("card.read.staff.textfield.placeholder"));
            sectronAccessLabel.setText(Localization.getMessage("sectron.label"));
        });
    }
}
