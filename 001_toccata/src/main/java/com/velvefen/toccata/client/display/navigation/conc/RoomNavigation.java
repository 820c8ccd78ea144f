/*
 * Navigation entry of type ROOMS with a localized text label; the manager falls back to it when
 * the active entry is disabled or hidden. The active style sets yellow text and the second rooms
 * image, and the passive style restores blue text and the first. Both cast the button graphic to
 * ImageView.
 */
package com.velvefen.toccata.client.display.navigation.conc;

import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.navigation.Navigation;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.client.configuration.NavigationType;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;

public class RoomNavigation extends Navigation {
    public RoomNavigation(Node node, Button button) {
        super(NavigationType.ROOMS, node, button, true);
    }

    @Override
    public void setActiveStyle() {
        button.setTextFill(YELLOW);
        ((ImageView) (button.getGraphic())).setImage(Images.getRooms2Nav());

    }

    @Override
    public void setPassiveStyle() {
        button.setTextFill(BLUE);
        ((ImageView) (button.getGraphic())).setImage(Images.getRooms1Nav());

    }

    @Override
    public String toString() {
        return Localization.getMessage("nav.label.rooms");
    }
}
