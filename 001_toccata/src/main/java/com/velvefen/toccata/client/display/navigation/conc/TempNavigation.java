/*
 * Navigation entry of type TEMPORARY with a localized text label. It reuses the guest images: the
 * active style sets yellow text and the second guest image, and the passive style restores blue
 * text and the first. Both run on the calling thread and cast the button graphic to ImageView, so
 * the button must carry one.
 */
package com.velvefen.toccata.client.display.navigation.conc;

import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.navigation.Navigation;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.client.configuration.NavigationType;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;

public class TempNavigation extends Navigation {
    public TempNavigation(Node node, Button button) {
        super(NavigationType.TEMPORARY, node, button, true);
    }

    @Override
    public void setActiveStyle() {
        button.setTextFill(YELLOW);
        ((ImageView) (button.getGraphic())).setImage(Images.getGuest2Nav());

    }

    @Override
    public void setPassiveStyle() {
        button.setTextFill(BLUE);
        ((ImageView) (button.getGraphic())).setImage(Images.getGuest1Nav());
    }

    @Override
    public String toString() {
        return Localization.getMessage("nav.label.temp");
    }
}
