/*
 * Runs the WriteCommand and DeleteCommand beans directly, not through the screen's buttons, and
 * checks that the Staff screen's lists and report follow the server. The first test adds a member
 * through ServerCommunicator, grants rooms 101 and 102 in one command, then removes one. The
 * second shows that empty room lists open no report and disable no buttons. closeReport waits for
 * the expected number of report rows before closing, so each command's report is finished first.
 */
package com.velvefen.toccata.client.display.controllers.staff.command;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.lookup;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.controllers.staff.StaffJobTest;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.model.WhiteList;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.staff.Staff;
import com.velvefen.toccata.resources.model.staff.StaffRole;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Adding and removing a staff member's room access through the commands, as the server reports it. */
class StaffAccessCommandTest {

    private static List<Integer> roomNumbers(ListView<Room> list) {
        // Sorted so comparisons with List.of(101, 102) do not depend on the order the lists show.
        return list.getItems().stream().map(Room::getRoomNumber).sorted().collect(Collectors.toList());
    }

    private static void closeReport(int rooms) throws Exception {
        TableView<RoomInteractionReporter> report = lookup("#roomReportTable");
        waitFor(() -> report.getItems().size() == rooms && !((Button) lookup("#closeButton")).isDisabled());
        ROBOT.clickOn("#closeButton");
        // Waits until the dialog is hidden, so the next step never reads the previous report.
        waitFor(() -> !bean(Dialogs.class).getRoomInteractionReportDialog().isVisible());
    }

    @Test
    void deleteCommandRemovesOnlyTheGivenRoomAndTheListsFollowTheServer() throws Exception {
        StaffJobTest.openStaffScreenAs("admin");
        String name = "Cmdtest" + System.nanoTime() % 100000;
        // The member is added straight through the server call, not through the form.
        ServerCommunicator.addNewStaff(new Staff(name, "Novak", "0601234", "novak@hotel.test", StaffRole.MAID));
        TableView<Staff> table = lookup("#staffTable");
        waitFor(() -> table.getItems().stream().anyMatch(s -> s.getFirstName().equals(name)));
        Staff staff = table.getItems().stream().filter(s -> s.getFirstName().equals(name)).findFirst().get();
        ListView<Room> unavailable = lookup("#unavailableRoomsList");
        ListView<Room> allowed = lookup("#availableRoomsList");
        fx(() -> table.getSelectionModel().select(staff));
        // A new member starts with no access: both rooms are unavailable and the allowed list is
        // empty.
        waitFor(() -> roomNumbers(unavailable).containsAll(List.of(101, 102)) && allowed.getItems().isEmpty());
        // Each WhiteList pairs one of the two rooms with the member's unique id; both go to
        // WriteCommand in one call.
        List<WhiteList> both = unavailable.getItems().stream().filter(r -> r.getRoomNumber() == 101 || r.getRoomNumber() == 102)
                .map(r -> new WhiteList(r, staff.getUniqueID())).collect(Collectors.toList());
        bean(WriteCommand.class).execute(both);
        waitFor(() -> roomNumbers(allowed).equals(List.of(101, 102)));
        closeReport(2);

        // Only the first entry is deleted.
        bean(DeleteCommand.class).execute(both.subList(0, 1));

        // Whichever of 101 or 102 came first in the unavailable list.
        int removed = both.get(0).getRoom().getRoomNumber();
        // Exactly one room stays allowed and the removed one is back among the unavailable rooms.
        waitFor(() -> roomNumbers(allowed).size() == 1 && roomNumbers(unavailable).contains(removed));
        TableView<RoomInteractionReporter> report = lookup("#roomReportTable");
        waitFor(() -> report.getItems().size() == 1);
        assertEquals(removed, report.getItems().get(0).getRoomNumber());
        assertTrue(report.getItems().get(0).isSuccess());
        closeReport(1);
    }

    @Test
    void commandsWithNoRoomsSendNothingAndLeaveTheButtonsEnabled() throws Exception {
        StaffJobTest.openStaffScreenAs("admin");

        bean(WriteCommand.class).execute(List.of());
        bean(DeleteCommand.class).execute(List.of());

        // An empty FX task is run before the checks so any UI work queued by the commands gets its
        // turn first.
        fx(() -> {});
        assertFalse(bean(Dialogs.class).getRoomInteractionReportDialog().isVisible());
        assertFalse(((Button) lookup("#addSingle")).isDisabled());
        assertFalse(((Button) lookup("#removeAll")).isDisabled());
    }

    @AfterAll
    static void logOut() throws Exception {
        StaffJobTest.logOut();
    }
}
