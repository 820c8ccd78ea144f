/*
 * Colours a room tile's upper pane by availability and shows or hides a PLC status indicator. Both
 * values are read from RoomPropertiesStore by room number. All work runs on the FX thread via
 * runLater. A null PLC info or availability leaves its display untouched.
 */
package com.velvefen.toccata.client.display.drawer;

import com.velvefen.toccata.client.display.controllers.rooms.SingleRoomController;
import com.velvefen.toccata.client.update.store.PLCInfo;
import com.velvefen.toccata.client.update.store.RoomPropertiesStore;
import com.velvefen.toccata.resources.model.room.status.Availability;

import javafx.application.Platform;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("propertyDrawer")
public class PropertyDrawer extends Drawer {

    /**
     * These inline styles replace the pane's whole style. Each is compared to the current style by
     * exact string before being applied.
     */
    private final String rentedStyle = "-fx-background-color: #fedb71; -fx-border-color: #e4c35f;";
    private final String freeStyle = "-fx-background-color: #9adcff; -fx-border-color: #89cdf1;";
    private final String OOOStyle = "-fx-background-color: #dddedd; -fx-border-color: #cbcbcb;";

    //region Spring beans
    @Autowired
    private RoomPropertiesStore propertiesStore;
    //endregion

    @Override
    public void draw(SingleRoomController singleRoomController) {
        Platform.runLater(() -> {
            int roomNumber = singleRoomController.getRoomNumber();
            Pane upperPane = singleRoomController.getUpperPane();

            PLCInfo plcInfo = propertiesStore.getPlcInfo(roomNumber);
            AnchorPane plcStatusDisplay = singleRoomController.getPlcStatusDisplay();

            if (plcInfo != null) {
                plcActive(plcInfo, plcStatusDisplay);
            }

            Availability availability = propertiesStore.getAvailability(roomNumber);
            if (availability != null) {
                switch (availability) {
                    case ASSIGNED:
                        // The style is set only when it differs, so repeated draws with the same
                        // availability don't restyle the pane.
                        if (!upperPane.getStyle().equals(rentedStyle)) {
                            upperPane.setStyle("");
                            upperPane.setStyle(rentedStyle); //#fedb71  #e4c35f
                        }
                        break;
                    case UNASIGNED:
                        if (!upperPane.getStyle().equals(freeStyle)) {
                            upperPane.setStyle("");
                            upperPane.setStyle(freeStyle); //#9adcff  #89cdf1
                        }
                        break;
                    case OUT_OF_ORDER:
                        if (!upperPane.getStyle().equals(OOOStyle)) {
                            upperPane.setStyle("");
                            upperPane.setStyle(OOOStyle); //#dddedd  #cbcbcb
                        }
                        break;
                }
            }
        });
    }

    /**
     * The indicator is hidden only for a PLC that is installed, online and not disabled; in every
     * other case it is visible.
     */
    private void plcActive(PLCInfo plcInfo, AnchorPane display) {
        if (plcInfo.plcInstalled()) {
            boolean plcActive = plcInfo.isPlcOnline() && !plcInfo.isDisabled();
            // Visibility must end up as the opposite of plcActive, so it is flipped only when it
            // equals plcActive. For example, online and enabled with the display visible gives
            // true == true, and the display is hidden.
            if (display.isVisible() == plcActive) {
                display.setVisible(!plcActive);
            }
        } else {
            // With no PLC installed, the indicator is always shown.
            display.setVisible(true);
        }
    }

}
