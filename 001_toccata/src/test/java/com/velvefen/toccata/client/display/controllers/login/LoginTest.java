/*
 * Tests logging in and out through the running client's login screen and user dialog. Each test
 * starts the client and logs out first. State is read from LoginController.LOGGED_IN and
 * UserManager's current user, and controls are found by their ids. The public static helpers
 * loginAs, typeLogin, logOut and shown can be called from outside this class; loginAs skips the
 * login when the same user is already logged in.
 */
package com.velvefen.toccata.client.display.controllers.login;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.display.controllers.MainController;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.resources.model.user.LoginValidation;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Logging in from the login screen and out through the user dialog, as a user does. */
public class LoginTest {

    @BeforeEach
    void onLoginScreen() throws Exception {
        // start runs before every test, and logOut does nothing unless someone is logged in.
        ClientHarness.start();
        logOut();
    }

    @AfterAll
    static void leave() throws Exception {
        // Leaves the client logged out after the last test.
        logOut();
    }

    @Test
    void loginOpensRoomsAndLogoutReturnsToLogin() throws Exception {
        loginAs("admin", "admin");
        StackPane main = lookup("#main");
        // The rooms view shows once its node is among the children of the #main stack pane.
        waitFor(() -> main.getChildren().contains(bean(ViewManager.class).getRoomNode()));
        assertEquals("admin", bean(UserManager.class).getCurrentUser().getUsername());

        ROBOT.clickOn("#userButton");
        Label name = lookup("#usernameLabel");
        // The user dialog shows the current username before Logout is clicked.
        waitFor(() -> "admin".equals(name.getText()));
        ROBOT.clickOn("#logoutButton");

        // The login screen is back when the login button is found and the navigation button is
        // gone.
        waitFor(() -> shown("#loginButton") && !shown("#sobeNavButton"));
        assertFalse(LoginController.LOGGED_IN);
        assertNull(bean(UserManager.class).getCurrentUser());
    }

    @Test
    void wrongPasswordShowsMessageAndStaysOnLogin() throws Exception {
        typeLogin("admin", "wrong");
        Label message = lookup("#loginMessageLabel");
        // The message is the toString of LoginValidation.WRONG_CREDENTIALS.
        waitFor(() -> LoginValidation.WRONG_CREDENTIALS.toString().equals(message.getText()));
        assertFalse(LoginController.LOGGED_IN);
        assertTrue(shown("#loginButton"));
    }

    @Test
    void settingsButtonOnlyForAdmin() throws Exception {
        loginAs("recept", "recept");
        Button settings = lookup("#settingsButton");
        // The settings button's visibility changes after login, so both checks wait rather than
        // assert at once.
        waitFor(() -> !settings.isVisible());
        logOut();
        loginAs("admin", "admin");
        waitFor(settings::isVisible);
    }

    /** Logs in on the login screen (leaving another user first) and waits for the main window. */
    public static void loginAs(String user, String password) throws Exception {
        ClientHarness.start();
        UserManager users = bean(UserManager.class);
        // An early return keeps an existing session of the same user; in that case the password is
        // not checked.
        if (LoginController.LOGGED_IN && users.getCurrentUser() != null && user.equals(users.getCurrentUser().getUsername())) {
            return;
        }
        logOut();
        typeLogin(user, password);
        // Needs both the LOGGED_IN flag and the navigation button, so the main window is really
        // shown.
        waitFor(() -> LoginController.LOGGED_IN && shown("#sobeNavButton"));
    }

    /**
     * Picks the user, then types the password and clicks login: picking another user clears the
     * password field (after the pick), so the two are not done at once.
     */
    public static void typeLogin(String user, String password) throws Exception {
        ComboBox<String> users = lookup("#userNameList");
        // Both changes run on the FX thread, one after the other, so the pick's clearing of the
        // password field comes before the password is set.
        fx(() -> users.getSelectionModel().select(user));
        fx(() -> ((PasswordField) lookup("#passwordField")).setText(password));
        ROBOT.clickOn("#loginButton");
    }

    public static void logOut() throws Exception {
        if (LoginController.LOGGED_IN) {
            bean(MainController.class).logout();
            // Also waits for the login button to be enabled, so a login typed right after this is
            // not ignored.
            waitFor(() -> shown("#loginButton") && !((Button) lookup("#loginButton")).isDisabled());
        }
    }

    public static boolean shown(String query) {
        // True when any showing window has a node matching the query; the node's visibility is not
        // checked.
        return ROBOT.lookup(query).tryQuery().isPresent();
    }
}
