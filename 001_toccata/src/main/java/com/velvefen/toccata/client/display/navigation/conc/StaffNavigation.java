/*
 * Navigation entry of type STAFF with a localized text label; the manager hides its button for
 * receptionists. The active style sets yellow text and the second staff image, and the passive
 * style restores blue text and the first image. Both cast the button graphic to ImageView, so the
 * button must carry one.
 */
package com.velvefen.toccata.client.display.navigation.conc;

import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.navigation.Navigation;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.client.configuration.NavigationType;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;

public class StaffNavigation extends Navigation {
    public StaffNavigation(Node node, Button button) {
        super(NavigationType.STAFF, node, button, true);
    }

    @Override
    public void setActiveStyle() {
        button.setTextFill(YELLOW);
        ((ImageView) (button.getGraphic())).setImage(Images.getStaff2Nav());

    }

    @Override
    public void setPassiveStyle() {
        button.setTextFill(BLUE);
        ((ImageView) (button.getGraphic())).setImage(Images.getStaff1Nav());
    }

    @Override
    public String toString() {
        return Localization.getMessage("nav.label.staff");
    }
}
