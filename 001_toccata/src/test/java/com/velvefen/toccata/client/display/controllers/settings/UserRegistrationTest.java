/*
 * Registers users on the user tab of the Settings dialog as admin and checks the result both in
 * the localized message label and in the server's Store. register logs in as admin, opens the
 * dialog only when the add button is not shown, fills every field on the FX thread with password
 * pass1 and role RECEPTIONIST, and clicks add. The test then logs in as the new user with that
 * password.
 */
package com.velvefen.toccata.client.display.controllers.settings;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvefen.toccata.client.display.controllers.login.LoginTest;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.user.UserRole;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import stub.server.Store;

/** Settings -> user registration (job helper j7): a free name is added and can log in, a taken one is refused. */
class UserRegistrationTest {

    @Test
    void freeNameIsAddedAndLogsInTakenNameIsRefused() throws Exception {
        // nanoTime modulo 100000 gives a suffix of up to five digits, so repeated runs seldom
        // reuse a name.
        String name = "clerk" + System.nanoTime() % 100000;
        register(name);
        Label message = lookup("#userAddMessage");
        waitFor(() -> Localization.getMessage("user.message.user.added").equals(message.getText()));

        register("admin");
        waitFor(() -> Localization.getMessage("user.message.user.exists").equals(message.getText()));
        // The refused attempt must leave admin in the Store exactly once.
        assertEquals(1, serverBean(Store.class).users.stream().filter(u -> u.getUsername().equals("admin")).count());

        // Switches from admin to the new user, so this succeeds only if the user was really stored
        // with pass1.
        LoginTest.loginAs(name, "pass1");
        assertEquals(UserRole.RECEPTIONIST, serverBean(Store.class).users.stream()
                .filter(u -> u.getUsername().equals(name)).findFirst().get().getUserRole());
    }

    /** Leaves the login screen with admin picked, as ClientHarness.login expects it. */
    @AfterAll
    static void leave() throws Exception {
        LoginTest.loginAs("admin", "admin");
        LoginTest.logOut();
    }

    /** Fills in the registration form of the Settings dialog as admin and clicks "add user". */
    @SuppressWarnings("unchecked")
    private static void register(String name) throws Exception {
        LoginTest.loginAs("admin", "admin");
        if (!LoginTest.shown("#addUserButton")) {
            ROBOT.clickOn("#settingsButton");
            waitFor(() -> LoginTest.shown("#addUserButton"));
        }
        TabPane tabs = lookup("#tabPane");
        fx(() -> {
            // The tab is selected in the same FX task as the field values, so the fields are set
            // on the user tab.
            tabs.getSelectionModel().select((Tab) tabs.getTabs().stream().filter(t -> "userTab".equals(t.getId())).findFirst().get());
            ((TextField) lookup("#usernameTextField")).setText(name);
            ((TextField) lookup("#passwordTextField")).setText("pass1");
            ((TextField) lookup("#passwordRetypeTextField")).setText("pass1");
            ((TextField) lookup("#firstnameTextField")).setText("Clara");
            ((TextField) lookup("#lastnameTextField")).setText("Clerk");
            ((ComboBox<UserRole>) lookup("#userRolesList")).getSelectionModel().select(UserRole.RECEPTIONIST);
        });
        ROBOT.clickOn("#addUserButton");
    }
}
