/*
 * Spring component that registers navigation entries, switches the shown screen when one is
 * clicked, and applies a per-type node-state configuration to their buttons. A click makes that
 * entry active, restyles every other registered entry as passive and has the main controller
 * refresh language and filter buttons. A new configuration is applied on the JavaFX thread. After
 * that, the staff entry is hidden for receptionists, and the view falls back to rooms if the
 * active entry became disabled or hidden.
 */
package com.velvefen.toccata.client.display.navigation;

import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.client.configuration.NavigationType;
import com.velvefen.toccata.resources.model.client.configuration.NodeState;
import com.velvefen.toccata.resources.model.user.UserRole;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NavigationManager implements Polyglot {

    @Autowired
    private ControllerManager controllerManager;
    @Autowired
    private ViewManager viewManager;
    @Autowired
    private Dialogs dialogs;
    @Autowired
    private UserManager userManager;

    private List<Navigation> navigations = new ArrayList<>();

    /**
     * A type with no entry in the map reads as null, which leaves its button enabled and visible.
     */
    private Map<NavigationType,NodeState> configuration = new EnumMap<>(NavigationType.class);

    private Navigation activeNav;

    public void setNavigationView(Map<NavigationType, NodeState> configuration) {
        this.configuration = configuration;
        Platform.runLater(() -> {
            navigations.forEach(navigation -> {
                NodeState state = configuration.get(navigation.type);
                // A HIDDEN button is also made unmanaged so the layout leaves no gap for it.
                navigation.getButton().setDisable(state == NodeState.DISABLED);
                navigation.getButton().setVisible(state != NodeState.HIDDEN);
                navigation.getButton().setManaged(state != NodeState.HIDDEN);
            });
            // This runs after the generic pass so the role rule overrides the visibility just set
            // for STAFF.
            configureFor(userManager.getCurrentUser().getUserRole());
            checkActiveView();
        });
    }

    private void configureFor(UserRole role) {
        get(NavigationType.STAFF).ifPresent(nav -> {
            NodeState staffState = configuration.get(NavigationType.STAFF);
            nav.getButton().setVisible(role != UserRole.RECEPTIONIST && staffState != NodeState.HIDDEN);
            nav.getButton().setManaged(role != UserRole.RECEPTIONIST && staffState != NodeState.HIDDEN);
        });
    }

    private void checkActiveView() {
        if (activeNav == null)
            return;
        NodeState activeNavState = configuration.get(activeNav.type);
        // Moving to the ROOMS entry, as if it were clicked, takes the user off a screen whose
        // button is now disabled or hidden; nothing happens if no ROOMS entry was added.
        if (activeNavState == NodeState.DISABLED || activeNavState == NodeState.HIDDEN)
            get(NavigationType.ROOMS).ifPresent(this::navigationClicked);
    }

    public void addNavigation(Navigation navigation) {
        navigations.add(navigation);
        // This needs a non-null button because the action handler is set on it directly.
        navigation.getButton().setOnAction(e -> navigationClicked(navigation));
    }

    private void navigationClicked(Navigation navigation) {
        // The entry is stored as activeNav before styling, because applyActiveStyle uses it to
        // decide which entries go passive.
        navigation.setActive(true);
        activeNav = navigation;
        dialogs.hideAll();
        applyActiveStyle();
        viewManager.changeScreen(navigation.getNode());
        controllerManager.getMainController().changeLanguage();
        // Filter buttons are shown only while the ROOMS screen is active.
        controllerManager.getMainController().showHideFilterButtons(navigation.type == NavigationType.ROOMS);
    }

    private void applyActiveStyle() {
        activeNav.setActiveStyle();
        navigations.stream()
                .filter(nav -> !nav.equals(activeNav))
                .forEach(this::applyPasiveStyle);
    }

    private void applyPasiveStyle(Navigation nav) {
        nav.setActive(false);
        nav.setPassiveStyle();
    }

    public Navigation getActiveWindow() {
        return activeNav;
    }

    private Optional<Navigation> get(NavigationType t) {
        return navigations.stream().filter(n -> n.type == t).findAny();
    }

    public void changeLanguage() {
        navigations.forEach(Navigation::refreshText);
    }
}
