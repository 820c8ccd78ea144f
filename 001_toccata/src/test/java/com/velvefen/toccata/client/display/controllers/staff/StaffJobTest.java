/*
 * Drives the Staff screen from a fresh start. Admin adds a staff member and grants room 101; a
 * receptionist does not see the staff entry. loginAs, openStaffScreenAs and logOut are public so
 * other staff tests can use them. loginAs starts the harness and returns at once if that user is
 * already logged in. Otherwise it logs out, waits for the server and the user list, selects the
 * user and logs in with the user name as password. logOut leaves the login screen with admin
 * chosen.
 */
package com.velvefen.toccata.client.display.controllers.staff;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.communication.update.BackgroundTasks;
import com.velvefen.toccata.client.display.controllers.MainController;
import com.velvefen.toccata.client.display.controllers.login.LoginController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.staff.Staff;
import com.velvefen.toccata.resources.model.staff.StaffRole;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The staff job from the program's start: a staff member is added and given access to a room. */
public class StaffJobTest {

    @Test
    void addedStaffMemberGetsAccessToRoom() throws Exception {
        openStaffScreenAs("admin");
        // A suffix of up to five digits from nanoTime keeps the name unique across runs, so the
        // row can be found by first name.
        String name = "Jobtest" + System.nanoTime() % 100000;
        TextField first = lookup("#firstnameField");
        TextField last = lookup("#lastnameField");
        ComboBox<StaffRole> role = lookup("#staffRoleList");
        // All fields are filled in one FX task before the add button is clicked.
        fx(() -> {
            first.setText(name);
            last.setText("Novak");
            ((TextField) lookup("#phoneField")).setText("0601234");
            ((TextField) lookup("#emailField")).setText("novak@hotel.test");
            role.getSelectionModel().select(StaffRole.MAID);
        });
        ROBOT.clickOn("#addStaffButton");
        TableView<Staff> table = lookup("#staffTable");
        // The message dialog that follows the add must be acknowledged before the table can be
        // used.
        waitFor(() -> table.getItems().stream().anyMatch(s -> s.getFirstName().equals(name)));
        waitFor(() -> bean(Dialogs.class).getMessageDialog().isVisible());
        ROBOT.clickOn("#okButton");

        Staff added = table.getItems().stream().filter(s -> s.getFirstName().equals(name)).findFirst().get();
        ListView<Room> unavailable = lookup("#unavailableRoomsList");
        ListView<Room> allowed = lookup("#availableRoomsList");
        // Selecting the member fills the room lists; room 101 starts among the rooms without
        // access.
        fx(() -> table.getSelectionModel().select(added));
        waitFor(() -> unavailable.getItems().stream().anyMatch(r -> r.getRoomNumber() == 101));
        fx(() -> unavailable.getSelectionModel().select(
                unavailable.getItems().stream().filter(r -> r.getRoomNumber() == 101).findFirst().get()));
        // Moves the selected room 101 to the allowed list.
        ROBOT.clickOn("#addSingle");

        waitFor(() -> allowed.getItems().stream().anyMatch(r -> r.getRoomNumber() == 101));
        TableView<RoomInteractionReporter> report = lookup("#roomReportTable");
        // One row, for the single room written.
        waitFor(() -> report.getItems().size() == 1);
        assertTrue(report.getItems().get(0).isSuccess());
        // Close is clicked only once it is enabled.
        waitFor(() -> !((Button) lookup("#closeButton")).isDisabled());
        ROBOT.clickOn("#closeButton");
    }

    @Test
    void receptionistDoesNotSeeStaffEntry() throws Exception {
        loginAs("recept");
        Button staff = lookup("#staffNavButton");
        // Hidden and unmanaged, so the button takes no space in the layout either.
        assertFalse(staff.isVisible());
        assertFalse(staff.isManaged());
        assertTrue(((Node) lookup("#tempNavButton")).isVisible());
    }

    @AfterAll
    public static void logOut() throws Exception {
        // Does nothing when no one is logged in.
        if (LoginController.LOGGED_IN) {
            bean(MainController.class).logout();
            waitFor(() -> shown("#loginButton") && bean(LoginController.class).isUserNameListValid());
            // a login typed in one go, as ClientHarness.login does, keeps its password only for
            // the user already chosen: leave the seed admin chosen
            ComboBox<String> users = lookup("#userNameList");
            fx(() -> users.getSelectionModel().select("admin"));
        }
    }

    /** Logs in as the user (password = user name) as typed on the login screen, leaving another user first. */
    public static void loginAs(String user) throws Exception {
        ClientHarness.start();
        UserManager userManager = bean(UserManager.class);
        // Already logged in as this user: nothing to do.
        if (LoginController.LOGGED_IN && userManager.getCurrentUser() != null
                && user.equals(userManager.getCurrentUser().getUsername())) {
            return;
        }
        logOut();
        // The user list must be valid before a user can be selected in it.
        waitFor(() -> BackgroundTasks.SERVER_RESPONSE && bean(LoginController.class).isUserNameListValid());
        // choosing a user clears the password field afterwards, so the user is chosen first
        ComboBox<String> users = lookup("#userNameList");
        fx(() -> users.getSelectionModel().select(user));
        ClientHarness.login(user, user);
        // The main screen's navigation button showing means the login has finished.
        waitFor(() -> LoginController.LOGGED_IN && shown("#sobeNavButton"));
    }

    /** Logs in and opens the Staff screen with its table filled from the server. */
    public static void openStaffScreenAs(String user) throws Exception {
        loginAs(user);
        fx(() -> ((Button) lookup("#staffNavButton")).fire());
        // Waits until the table has rows, so callers can pick one at once.
        waitFor(() -> shown("#staffTable") && !((TableView<?>) lookup("#staffTable")).getItems().isEmpty());
    }

    private static boolean shown(String query) {
        // True when any matching node exists, whether or not it is visible.
        return ROBOT.lookup(query).tryQuery().isPresent();
    }
}
