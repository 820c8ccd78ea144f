/*
 * Holds the JavaFX node of every screen and dialog, each loaded from its FXML resource through
 * ControllerFactory, and swaps what the main StackPane shows. init must run first: it keeps the
 * given pane and loads the nodes. After that the getters return the same stored Node instances on
 * every call. changeScreen replaces the pane's content with one node on the JavaFX application
 * thread.
 */
package com.velvefen.toccata.client.display.view;

import com.velvefen.toccata.client.utils.ControllerFactory;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ViewManager {

    /**
     * One field per loaded view; each stays null until init loads it, so a getter called earlier
     * returns null.
     */
    private Node roomNode;
    private Node guestNode;
    private Node reservationNode;
    private Node loginNode;
    private Node aboutNode;
    private Node settingsNode;
    private Node roomInfoNode;
    private Node staffNode;
    private Node writeDialogNode;
    private Node alarmDialogNode;
    private Node temperatureLegendNode;
    private Node legendNode;
    private Node logNode;
    private Node userDialogNode;
    private Node userHeaderNode;
    private Node messageNode;
    private Node pmsKey;
    private Node keyRead;
    private Node dialogInfoNode;
    private Node exportNode;
    private Node tempKeyNode;
    private Node roomInteractionReportNode;
    private Node guestCardReaderNode;
    private Node staffCardReaderNode;
    private Node tempCardReaderNode;
    private Node cardServiceInfoNode;
    private Node confirmDialogNode;
    private Node QRDialogNode;
    private Node promptDialogNode;

    /**
     * Turns each FXML classpath path in init into a Node.
     */
    @Autowired
    private ControllerFactory controllerFactory;


    /**
     * Root container whose children changeScreen replaces; set by init.
     */
    private StackPane mainView;

    public StackPane getMainView() {
        return mainView;
    }

    /**
     * Goes through Platform.runLater, so any thread may call it. The swap happens later on the
     * JavaFX thread, so the pane has not changed yet when this method returns. Clearing first
     * leaves exactly one child, the given node. Before init, mainView is null and the queued task
     * fails when it runs.
     */
    public void changeScreen(final Node node) {

        Platform.runLater(() -> {
            mainView.getChildren().clear();
            mainView.getChildren().add(node);
        });
    }

    /**
     * The pane is stored before any loading, so changeScreen has a target even if a load fails.
     * Loads run in the order listed. If one throws, the loads after it are skipped, the error is
     * only printed, and those fields keep their earlier values, which are null on the first call.
     * Calling init again loads every node anew and replaces the stored ones.
     */
    public void init(StackPane mainView) {
        this.mainView = mainView;
        try {
            roomNode = controllerFactory.load("/fxml/Rooms.fxml");
            guestNode = controllerFactory.load("/fxml/Guests.fxml");
            loginNode = controllerFactory.load("/fxml/Login.fxml");
            reservationNode = controllerFactory.load("/fxml/Reservations.fxml");
            aboutNode = controllerFactory.load("/fxml/About.fxml");
            settingsNode = controllerFactory.load("/fxml/settings/Settings.fxml");
            alarmDialogNode = controllerFactory.load("/fxml/Alarms.fxml");
            dialogInfoNode = controllerFactory.load("/fxml/DialogInfoNode.fxml");
            roomInfoNode = controllerFactory.load("/fxml/RoomInfoDisplay.fxml");
            staffNode = controllerFactory.load("/fxml/Staff.fxml");
            writeDialogNode = controllerFactory.load("/fxml/WriteDialog.fxml");
            legendNode = controllerFactory.load("/fxml/Legend.fxml");
            logNode = controllerFactory.load("/fxml/Log.fxml");
            userDialogNode = controllerFactory.load("/fxml/User.fxml");
            userHeaderNode = controllerFactory.load("/fxml/dialog/dialogHeader.fxml");
            messageNode = controllerFactory.load("/fxml/dialog/message.fxml");
            pmsKey  = controllerFactory.load("/fxml/PMSKeyDialog.fxml");
            keyRead = controllerFactory.load("/fxml/card/read/dialog/CardReadDialog.fxml");
            exportNode = controllerFactory.load("/fxml/Export.fxml");
            tempKeyNode = controllerFactory.load("/fxml/TemporaryKeyDialog.fxml");
            roomInteractionReportNode = controllerFactory.load("/fxml/RoomInteractionReportDialog.fxml");
            staffCardReaderNode = controllerFactory.load("/fxml/card/read/readers/StaffCardReader.fxml");
            guestCardReaderNode = controllerFactory.load("/fxml/card/read/readers/GuestCardReader.fxml");
            tempCardReaderNode = controllerFactory.load("/fxml/card/read/readers/TempCardReader.fxml");
            cardServiceInfoNode = controllerFactory.load("/fxml/card/read/readers/CardServiceInfo.fxml");
            confirmDialogNode = controllerFactory.load("/fxml/confirmDialog.fxml");
            QRDialogNode = controllerFactory.load("/fxml/QR.fxml");
            promptDialogNode = controllerFactory.load("/fxml/promptDialog.fxml");
            // Zero anchors on all four sides stretch the login node to its parent's edges when
            // that parent is an AnchorPane; other layouts ignore these constraints.
            AnchorPane.setTopAnchor(loginNode, 0d);
            AnchorPane.setBottomAnchor(loginNode, 0d);
            AnchorPane.setRightAnchor(loginNode, 0d);
            AnchorPane.setLeftAnchor(loginNode, 0d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The getters return the stored instance, and a JavaFX node has only one parent, so adding a
     * returned node to a second parent removes it from the first.
     */
    public Node getRoomNode() {
        return roomNode;
    }

    public Node getGuestNode() {
        return guestNode;
    }

    public Node getReservationNode() {
        return reservationNode;
    }

    public Node getMessageNode() {
        return messageNode;
    }

    public Node getLoginNode() {
        return loginNode;
    }

    public Node getAboutNode() {
        return aboutNode;
    }

    public Node getSettingsNode() {
        return settingsNode;
    }

    public Node getRoomInfoNode() {
        return roomInfoNode;
    }

    public Node getStaffNode() {
        return staffNode;
    }

    public Node getWriteDialogNode() {
        return writeDialogNode;
    }

    public Node getAlarmDialogNode() {
        return alarmDialogNode;
    }

    public Node getTemperatureLegendNode() {
        return temperatureLegendNode;
    }

    public Node getLegendNode() {
        return legendNode;
    }

    public Node getLogNode() {
        return logNode;
    }

    public Node getUserDialogNode() {
        return userDialogNode;
    }

    public Node getUserHeaderNode() {
        return userHeaderNode;
    }

    public Node getPmsKey() {
        return pmsKey;
    }

    public Node getKeyRead() {
        return keyRead;
    }

    public Node getDialogInfoNode() {
        return dialogInfoNode;
    }

    public Node getExportNode() {
        return exportNode;
    }

    public Node getTempKeyNode() {
        return tempKeyNode;
    }

    public Node getRoomInteractionReportNode() {
        return roomInteractionReportNode;
    }

    public Node getGuestCardReaderNode() {
        return guestCardReaderNode;
    }

    public Node getStaffCardReaderNode() {
        return staffCardReaderNode;
    }

    public Node getTempCardReaderNode() {
        return tempCardReaderNode;
    }

    public Node getCardServiceInfoNode() {
        return cardServiceInfoNode;
    }

    public Node getConfirmDialogNode() {
        return confirmDialogNode;
    }

    public Node getQRDialogNode() {
        return QRDialogNode;
    }

    public Node getPromptDialogNode() {
        return promptDialogNode;
    }

}
