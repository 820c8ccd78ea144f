package com.velvefen.toccata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.Test;

/** The program's start gives the login screen with its user list from the server. */
class ProgramStartTest {

    @Test
    void startShowsLoginScreenWithUsersFromServer() throws Exception {
        // The login list is filled from the server, so finding "admin" shows that the client
        // reached the server at start.
        ClientHarness.start();
        ComboBox<String> users = ClientHarness.lookup("#userNameList");
        assertTrue(users.isVisible());
        assertTrue(users.getItems().contains("admin"));
        // The window title is read from the shared main stage, which the start must have set.
        assertEquals("Toccata", ToccataClientApplication.mainStage.getTitle());
    }
}
