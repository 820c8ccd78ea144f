/*
 * Checks that a staff member added straight into the server's Store reaches a staff table that is
 * already open, with no user action. The test logs in, hides any dialogs, opens the staff screen
 * and waits for its first rows. It then adds a row on the server side and marks Staff changed,
 * which the update polling picks up before the table refills. The AfterAll logout leaves the next
 * test class on the login screen.
 */
package com.velvefen.toccata.client.communication.update;

import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;

import com.velvefen.toccata.client.display.controllers.login.LoginTest;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.model.staff.Staff;
import com.velvefen.toccata.resources.model.staff.StaffRole;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import stub.server.Store;

/** A change made on the server shows on its screen by itself: /util/update names it and the screen refreshes. */
class ChangePollingTest {

    @Test
    void staffAddedOnServerShowsOnStaffScreen() throws Exception {
        LoginTest.loginAs("admin", "admin");
        bean(Dialogs.class).hideAll();
        fx(() -> ((Button) lookup("#staffNavButton")).fire());
        TableView<Staff> table = lookup("#staffTable");
        // Waiting for the first rows lets the first load finish, so the name matched at the end
        // comes from the refresh after the change.
        waitFor(() -> !table.getItems().isEmpty());

        Store store = serverBean(Store.class);
        // The nanoTime modulo 100000 gives a suffix of at most five digits, so repeated runs on
        // the same store add differently named staff.
        String name = "Polled" + System.nanoTime() % 100000;
        Staff staff = new Staff(name, "Novak", "0601234", "polled@hotel.test", StaffRole.MAID);
        // Store.next gives the value after those the staff list already holds, and Store.with sets
        // it on the new object's field by name, first id and then uniqueID.
        staff = Store.with(staff, "id", Store.next(store.staff, Staff::getId));
        store.staff.add(Store.with(staff, "uniqueID", Store.next(store.staff, Staff::getUniqueID)));
        store.changed(Staff.class);

        waitFor(() -> table.getItems().stream().anyMatch(s -> name.equals(s.getFirstName())));
    }

    @AfterAll
    static void leave() throws Exception {
        LoginTest.logOut();
    }
}
