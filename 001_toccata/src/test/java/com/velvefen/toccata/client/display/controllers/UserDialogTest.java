/*
 * Checks a password change made in the user dialog. It adds a new user to the server store and
 * logs in as that user. A first change is tried while the user is removed from the store and must
 * end in the failure dialog with an empty message label. A second change, after the user is put
 * back, must show the success message and leave "new1" stored. Logging out and back in with "new1"
 * completes the check, and a final step logs in and out as admin to leave the login screen as the
 * harness expects.
 */
package com.velvefen.toccata.client.display.controllers;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.display.controllers.login.LoginController;
import com.velvefen.toccata.client.display.controllers.login.LoginTest;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.user.User;
import com.velvefen.toccata.resources.model.user.UserRole;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import stub.server.Store;

/** The user dialog: a password changed there is the one that works at the next login. */
class UserDialogTest {

    @Test
    void changedPasswordWorksAtNextLogin() throws Exception {
        ClientHarness.start();
        // The nanoTime remainder gives a suffix from 0 to 99999, making a clash with an existing
        // name unlikely when runs share a server.
        String name = "guard" + System.nanoTime() % 100000;
        Store store = serverBean(Store.class);
        store.users.add(new User(name, "old1", "Gus", "Guard", UserRole.RECEPTIONIST));
        // When already logged out, the login list was loaded before this user existed, so it is
        // reloaded and the test waits for the name.
        if (!LoginController.LOGGED_IN) {
            fx(() -> bean(LoginController.class).initUserNameList());
            ComboBox<String> users = lookup("#userNameList");
            waitFor(() -> users.getItems().contains(name));
        }
        LoginTest.loginAs(name, "old1");

        ROBOT.clickOn("#userButton");
        waitFor(() -> LoginTest.shown("#changeButton"));
        fx(() -> {
            ((TextField) lookup("#newPasswordTextField")).setText("new1");
            ((TextField) lookup("#retypeNewPasswordTextField")).setText("new1");
        });
        // the server refuses while the user is gone: the user is told so, not that it changed
        User user = store.users.stream().filter(u -> u.getUsername().equals(name)).findFirst().get();
        // With the user gone, the server's password handler finds no user for the session and
        // answers "false".
        store.users.remove(user);
        ROBOT.clickOn("#changeButton");
        Dialogs dialogs = bean(Dialogs.class);
        Label failed = ROBOT.from(dialogs.getMessageDialog()).lookup("#messageLabel").queryAs(Label.class);
        waitFor(() -> dialogs.getMessageDialog().isVisible() && Localization.getMessage("global.message.failed").equals(failed.getText()));
        Label message = lookup("#userMessageLabel");
        // A failed change leaves the dialog's own message label empty.
        assertEquals("", message.getText());
        fx(dialogs::hideMessageDialog);
        // The same object goes back, so its stored password is still "old1".
        store.users.add(user);

        // The fields are filled again, so the second click sends "new1" whatever the failed
        // attempt left in them.
        fx(() -> {
            ((TextField) lookup("#newPasswordTextField")).setText("new1");
            ((TextField) lookup("#retypeNewPasswordTextField")).setText("new1");
        });
        ROBOT.clickOn("#changeButton");
        waitFor(() -> Localization.getMessage("user.message.password.changed").equals(message.getText()));
        // The store holds the changed password once the server has replaced the user's entry.
        waitFor(() -> store.users.stream().anyMatch(u -> u.getUsername().equals(name) && "new1".equals(u.getPassword())));

        ROBOT.clickOn("#logoutButton");
        // Both the login button and the flag are checked before logging in again.
        waitFor(() -> LoginTest.shown("#loginButton") && !LoginController.LOGGED_IN);
        LoginTest.loginAs(name, "new1");
    }

    /** Leaves the login screen with admin picked, as ClientHarness.login expects it. */
    @AfterAll
    static void leave() throws Exception {
        LoginTest.loginAs("admin", "admin");
        LoginTest.logOut();
    }
}
