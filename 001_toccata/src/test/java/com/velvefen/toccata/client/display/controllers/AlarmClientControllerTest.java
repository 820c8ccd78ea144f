/*
 * Exercises the alarm list and the alarm badge on the main window. Each test logs in through
 * ClientHarness.loggedIn and raises an alarm by adding it to the server's Store and flagging Alarm
 * changed. It then drives the screen with the robot and reads the result back from the store. One
 * test opens the list from the badge, confirms the chosen alarm through the prompt dialog and
 * checks the stored confirmation and the badge count. The other checks that confirming with no row
 * chosen neither opens the prompt nor changes any stored alarm.
 */
package com.velvefen.toccata.client.display.controllers;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.resources.model.alarm.Alarm;
import com.velvefen.toccata.resources.model.alarm.status.AlarmStatus;
import com.velvefen.toccata.resources.model.alarm.status.AlarmType;

import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stub.server.Json;
import stub.server.Store;

/** The Alarms screen against the stand-in server: listing, confirming, and the badge on the main window. */
class AlarmClientControllerTest {

    private Store store;
    private MainController main;

    @BeforeEach
    void loggedIn() throws Exception {
        ClientHarness.loggedIn("admin", "admin");
        store = serverBean(Store.class);
        main = bean(MainController.class);
        // The alarms button has a scene only once the main window is shown, so the badge fields
        // are read only after this.
        waitFor(() -> main.alarmsButton.getScene() != null);
    }

    /** A new alarm raised on the server, as a room controller would. */
    private static Alarm raise(Store store, int room) {
        // The id is the next free one after those of the stored alarms; flagging Alarm.class
        // changed lets the client's polling fetch the new alarm.
        Alarm alarm = Store.with(new Alarm("SOS", AlarmType.SOS, room), "id", Store.next(store.alarms, Alarm::getId));
        store.alarms.add(alarm);
        store.changed(Alarm.class);
        return alarm;
    }

    private static String unchecked(Store store) {
        // The badge text the client should show is the number of UNCHECKED alarms in the store, as
        // a decimal string; three unchecked give "3".
        return String.valueOf(store.alarms.stream().filter(a -> a.getAlarmStatus() == AlarmStatus.UNCHECKED).count());
    }

    private static boolean shown(Node dialog) {
        return dialog.getScene() != null && dialog.isVisible();
    }

    @Test
    void badgeOpensAlarmsAndConfirmingChosenTakesItFromTheCount() throws Exception {
        Alarm raised = raise(store, 104);
        // The badge must match the store's count, not just appear, since alarms left unchecked by
        // earlier tests also count.
        waitFor(() -> main.alarmNotificationsPane.isVisible() && main.alarmNotificationsNumber.getText().equals(unchecked(store)));

        ROBOT.clickOn(main.alarmNotificationsPane);
        TableView<Alarm> table = lookup("#alarmsTable");
        // The wait lasts until the table holds every stored alarm, the new one included, so the
        // selection below hits an existing row.
        waitFor(() -> table.getScene() != null && table.getItems().size() == store.alarms.size() && table.getItems().contains(raised));

        fx(() -> table.getSelectionModel().select(raised));
        ROBOT.clickOn("#confirmChosenButton");
        Dialogs dialogs = bean(Dialogs.class);
        waitFor(() -> shown(dialogs.getPromptDialog()));
        ROBOT.clickOn(ROBOT.from(dialogs.getPromptDialog()).lookup("#valueTextArea").queryAs(TextArea.class)).write("Guest helped");
        ROBOT.clickOn(ROBOT.from(dialogs.getPromptDialog()).lookup("#okButton").queryButton());

        // The stored alarm is read again on each try through indexOf, which matches by equals, so
        // the check sees whatever element the store now holds in that place.
        waitFor(() -> store.alarms.get(store.alarms.indexOf(raised)).getAlarmStatus() == AlarmStatus.CHECKED);
        Alarm confirmed = store.alarms.get(store.alarms.indexOf(raised));
        assertEquals(bean(UserManager.class).getCurrentUser().toString(), confirmed.getConfirmedBy());
        assertEquals("Guest helped", confirmed.getConfirmationDescription());
        assertNotNull(confirmed.getEndTime());
        // With no unchecked alarms left the badge must hide; otherwise its number must drop to the
        // new count.
        waitFor(() -> unchecked(store).equals("0") ? !main.alarmNotificationsPane.isVisible()
                : main.alarmNotificationsNumber.getText().equals(unchecked(store)));
        waitFor(() -> table.getItems().stream().anyMatch(a -> a.equals(raised) && a.getAlarmStatus() == AlarmStatus.CHECKED));
    }

    @Test
    void confirmChosenWithNothingChosenDoesNothing() throws Exception {
        raise(store, 201);
        fx(() -> main.alarmsButton.fire());
        TableView<Alarm> table = lookup("#alarmsTable");
        waitFor(() -> table.getScene() != null && table.getItems().size() == store.alarms.size());
        // The alarms are serialized to JSON before the click, so a change to any field of any
        // alarm shows as a different string afterwards.
        String before = Json.GSON.toJson(store.alarms);

        fx(() -> table.getSelectionModel().clearSelection());
        ROBOT.clickOn("#confirmChosenButton");
        // Nothing is expected to happen, so there is no state to wait for; the fixed pause gives a
        // wrongly opened prompt or a write time to show.
        Thread.sleep(1000);

        assertFalse(shown(bean(Dialogs.class).getPromptDialog()));
        assertEquals(before, Json.GSON.toJson(store.alarms));
    }
}
