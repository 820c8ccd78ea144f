/*
 * Navigation entry of type RESERVATIONS with a localized text label. The active style sets yellow
 * text and the second reservations image, and the passive style restores blue text and the first
 * image. Both run on the calling thread and cast the button graphic to ImageView, so the button
 * must carry an ImageView graphic.
 */
package com.velvefen.toccata.client.display.navigation.conc;

import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.navigation.Navigation;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.client.configuration.NavigationType;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;

public class ReservationsNavigation extends Navigation {
    public ReservationsNavigation(Node node, Button button) {
        super(NavigationType.RESERVATIONS, node, button, true);
    }

    @Override
    public void setActiveStyle() {
        button.setTextFill(YELLOW);
        ((ImageView) (button.getGraphic())).setImage(Images.getReservations2Nav());

    }

    @Override
    public void setPassiveStyle() {
        button.setTextFill(BLUE);
        ((ImageView) (button.getGraphic())).setImage(Images.getReservations1Nav());
    }

    @Override
    public String toString() {
        return Localization.getMessage("nav.label.reservations");
    }
}
