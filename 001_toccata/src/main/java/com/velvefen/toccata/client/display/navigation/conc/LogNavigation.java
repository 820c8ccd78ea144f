/*
 * Navigation entry of type OTHER for the log screen, whose button shows only a background image
 * and no text. Both styles swap the CSS background image through Platform.runLater, so they are
 * applied on the JavaFX thread. toString returns the localized log label, but the button never
 * displays it because showsText is false.
 */
package com.velvefen.toccata.client.display.navigation.conc;

import com.velvefen.toccata.client.display.navigation.Navigation;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.client.configuration.NavigationType;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;

public class LogNavigation extends Navigation {
    public LogNavigation(Node node, Button button) {
        super(NavigationType.OTHER, node, button, false);
    }

    @Override
    public void setActiveStyle() {
        Platform.runLater(() -> button.setStyle("-fx-background-image:url(/images/toppane/log_filter_focus.png);"));
    }

    @Override
    public void setPassiveStyle() {
        Platform.runLater(() -> button.setStyle("-fx-background-image:url(/images/toppane/log_filter.png);"));
    }

    @Override
    public String toString() {
        return Localization.getMessage("nav.label.log");
    }
}
