/*
 * Navigation entry of type OTHER for the guests screen, with a localized text label. It shares the
 * OTHER type with the alarm and log entries, so one configured state governs all three. The active
 * style sets yellow text and the second guest image, and the passive style sets blue text and the
 * first. Both cast the button graphic to ImageView.
 */
package com.velvefen.toccata.client.display.navigation.conc;

import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.navigation.Navigation;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.client.configuration.NavigationType;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;

public class GuestNavigation extends Navigation {
    public GuestNavigation(Node node, Button button) {
        super(NavigationType.OTHER, node, button, true);
    }

    @Override
    public void setActiveStyle() {
        button.setTextFill(YELLOW);
        ((ImageView) button.getGraphic()).setImage(Images.getGuest2Nav());
    }

    @Override
    public void setPassiveStyle() {
        button.setTextFill(BLUE);
        ((ImageView) button.getGraphic()).setImage(Images.getGuest1Nav());
    }

    @Override
    public String toString() {
        return Localization.getMessage("nav.label.guests");
    }
}
