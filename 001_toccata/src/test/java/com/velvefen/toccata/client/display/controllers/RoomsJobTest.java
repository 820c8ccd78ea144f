/*
 * Drives the rooms screen and the room dialog with the robot and checks the results in the
 * server's Store. The tests cover floors and tiles laid out from the stored rooms, writes of a
 * binary and a ranged parameter through the settings tab with the feedback report after each, and
 * the parameter filter with its legend. Before each test the user is logged in if there is no
 * current user, and the rooms screen is opened until tile 102 is attached. After each test the
 * open dialogs are hidden, and after all tests the user logs out. openSettings and
 * closeReportOnSuccessIn hold the steps the tests repeat.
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

import com.velvefen.toccata.ClientHarness;
import com.velvefen.toccata.client.display.controllers.login.LoginTest;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.util.DescriptionResolver;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.room.Room;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stub.server.Store;
import stub.server.UpdateSockets;

/** The rooms screen and the room dialog from the program's start, against the stand-in server. */
class RoomsJobTest {

    /**
     * Both are fetched again before each test.
     */
    private Store store;
    private Dialogs dialogs;

    @BeforeEach
    void onRoomsScreen() throws Exception {
        ClientHarness.start();
        store = serverBean(Store.class);
        dialogs = bean(Dialogs.class);
        MainController main = bean(MainController.class);
        // A current user left by an earlier test is kept; a login happens only when there is none.
        if (bean(UserManager.class).getCurrentUser() == null) {
            ClientHarness.login("admin", "admin");
        }
        waitFor(() -> main.sobeNavButton.getScene() != null);
        fx(() -> main.sobeNavButton.fire());
        // Every test works on room 102, so its tile must be attached before a test begins.
        waitFor(() -> tile(102) != null && tile(102).getScene() != null);
    }

    @AfterEach
    void closeDialogs() throws Exception {
        fx(() -> {
            if (shown(dialogs.getRoomInfoDialog())) {
                dialogs.hideRoomDialog();
            }
            dialogs.hideMessageDialog();
            dialogs.hideRoomInteractionReportDialog();
            dialogs.hideLegendDialog();
        });
    }

    @AfterAll
    static void leave() throws Exception {
        LoginTest.logOut();
    }

    @Test
    void roomsShownByFloorAndParameterSetFromRoomDialogReadsBack() throws Exception {
        // The expected floor lines are built from the store. Rooms are sorted by number and
        // grouped by floor number in a TreeMap so floors ascend, and each floor's numbers are
        // joined by spaces. Rooms 101 and 102 on floor 1 and 201 on floor 2 give "<floor label> 1:
        // 101 102" and "<floor label> 2: 201".
        Map<Integer, String> byFloor = store.rooms.stream().sorted(Comparator.comparing(Room::getRoomNumber))
                .collect(Collectors.groupingBy(room -> room.getFloor().getFloorNumber(), TreeMap::new,
                        Collectors.mapping(room -> String.valueOf(room.getRoomNumber()), Collectors.joining(" "))));
        List<String> expected = byFloor.entrySet().stream()
                .map(floor -> Localization.getMessage("rooms.floor.label") + " " + floor.getKey() + ": " + floor.getValue())
                .collect(Collectors.toList());
        // a tile whose alarm blinks shows the alarm's name every other second
        waitFor(() -> floors().equals(expected));

        Node dialog = openSettings(102, "DND");
        // The settings grid must hold one child for each stored parameter.
        assertEquals(store.parameters.size(), ROBOT.from(dialogs.getRoomInfoDialog()).lookup("#mainGrid").queryAs(GridPane.class).getChildren().size());
        // Setting DND must reach the server's value first, then the dialog's value label as +1,
        // then the tile's DND icon.
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#setBinaryButton").queryButton());

        waitFor(() -> "1".equals(store.values.get(102).get("DND")));
        Label value = ROBOT.from(dialog).lookup("#valueLabel").queryAs(Label.class);
        waitFor(() -> value.getText().equals("+1"));
        // the parameters websocket brings the new value to the room's tile
        ImageView dnd = (ImageView) ROBOT.from(tile(102)).lookup("#lblParameter1").queryLabeled().getGraphic();
        // The tile's first parameter label shows DND as an image whose file name ends with the
        // value: dnd_1.png for 1, dnd_0.png for 0.
        waitFor(() -> dnd.getImage() != null && dnd.getImage().getUrl().endsWith("dnd_1.png"));

        // Each write brings up the feedback report, which is closed here before the next button in
        // the room dialog is clicked.
        closeReportOnSuccessIn(102);
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#resetBinaryButton").queryButton());
        waitFor(() -> "0".equals(store.values.get(102).get("DND")) && value.getText().equals("+0"));
        waitFor(() -> dnd.getImage().getUrl().endsWith("dnd_0.png"));
        closeReportOnSuccessIn(102);
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#closeButton").queryButton());
        waitFor(() -> !shown(dialogs.getRoomInfoDialog()));
    }

    @Test
    void valuesOutsideTheRangeAreRefused() throws Exception {
        // The stored value is kept so that each refused entry can be checked against it and the
        // value restored at the end.
        String before = store.values.get(102).get("SetTemp");
        Node dialog = openSettings(102, "SetTemp");
        TextField field = ROBOT.from(dialog).lookup("#PLCParameterValueField").query();
        Button apply = ROBOT.from(dialog).lookup("#writeSingleRoomParamterValueButton").queryButton();
        Label message = ROBOT.from(dialogs.getMessageDialog()).lookup("#messageLabel").queryAs(Label.class);
        Button ok = ROBOT.from(dialogs.getMessageDialog()).lookup("#okButton").queryButton();

        // the range is 16.0 to 30.0, held as 160 to 300 with the multiplier 10; a sign alone is no
        // number and is refused the same way
        for (String refused : List.of("30.1", "-")) {
            // Each refused text must bring up the out-of-range message and leave the server's
            // value unchanged; OK closes the message before the next try.
            fx(() -> field.setText(refused));
            ROBOT.clickOn(apply);
            waitFor(() -> shown(dialogs.getMessageDialog()));
            assertEquals(Localization.getMessage("global.message.value.out.of.range"), message.getText());
            assertEquals(before, store.values.get(102).get("SetTemp"));
            ROBOT.clickOn(ok);
            waitFor(() -> !shown(dialogs.getMessageDialog()));
        }

        // the step buttons go up to the limit but not past it
        fx(() -> field.setText(String.format("%+.1f", 29.9)));
        // From +29.9, one press of plus reaches +30.0 with no message; a second press would pass
        // 30.0, so it brings up the message and the field stays at +30.0.
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#paramPlusButton").queryButton());
        waitFor(() -> field.getText().equals(String.format("%+.1f", 30.0)));
        assertFalse(shown(dialogs.getMessageDialog()));
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#paramPlusButton").queryButton());
        waitFor(() -> shown(dialogs.getMessageDialog()));
        assertEquals(String.format("%+.1f", 30.0), field.getText());
        ROBOT.clickOn(ok);
        waitFor(() -> !shown(dialogs.getMessageDialog()));

        // the limit itself is written
        ROBOT.clickOn(apply);
        // Applying +30.0 stores 300, the shown value times the multiplier 10, which shows that the
        // limit itself is accepted.
        waitFor(() -> "300".equals(store.values.get(102).get("SetTemp")));
        closeReportOnSuccessIn(102);
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#closeButton").queryButton());
        // The old value goes back into the store and is pushed to the client over the parameters
        // websocket, so the client shows it again.
        store.values.get(102).put("SetTemp", before);
        serverBean(UpdateSockets.class).pushParameters(List.of(store.room(102)));
    }

    @Test
    void chosenFilterShowsOnTilesAndItsStatesInLegend() throws Exception {
        // The SOS parameter as the server defines it: its states give the expected number of
        // legend rows, and its names give the legend title.
        RegularParameterDto sos = store.parameter("SOS").get();
        // The filter button is found by its user data "SOS", not by an id.
        ToggleButton filter = ROBOT.lookup((Node node) -> node instanceof ToggleButton && "SOS".equals(((ToggleButton) node).getUserData()))
                .queryAs(ToggleButton.class);
        ROBOT.clickOn(filter);
        Node compact = ROBOT.from(tile(102)).lookup("#compactParameters").query();
        Label big = ROBOT.from(tile(102)).lookup("#lblParameterBig").queryAs(Label.class);
        // With the filter on, the tile hides its compact parameters and shows one big label whose
        // image file ends in sos_0.png.
        waitFor(() -> big.isVisible() && !compact.isVisible()
                && ((ImageView) big.getGraphic()).getImage().getUrl().endsWith("sos_0.png"));

        ROBOT.clickOn(bean(MainController.class).legendButton);
        waitFor(() -> shown(dialogs.getLegendDialog()));
        GridPane states = ROBOT.from(dialogs.getLegendDialog()).lookup("#mainGrid").queryAs(GridPane.class);
        assertEquals(sos.getStates().size(), states.getChildren().size());
        assertEquals(Localization.getMessage("legend.name") + DescriptionResolver.resolveDescriptionByLocal(sos.getNames()), ROBOT.from(dialogs.getLegendDialog()).lookup("#legendLabel").queryAs(Label.class).getText());
        ROBOT.clickOn(ROBOT.from(dialogs.getLegendDialog()).lookup("#closeButton").queryButton());
        waitFor(() -> !shown(dialogs.getLegendDialog()));

        // Clicking the filter again switches it off, and the tile returns to its compact
        // parameters.
        ROBOT.clickOn(filter);
        waitFor(() -> compact.isVisible() && !big.isVisible());
    }

    /** Opens the room dialog from the room's tile, on its settings tab with the parameter chosen and read. */
    private Node openSettings(int roomNumber, String parameterName) throws Exception {
        ROBOT.clickOn(tile(roomNumber));
        waitFor(() -> shown(dialogs.getRoomInfoDialog()));
        Node dialog = dialogs.getRoomInfoDialog();
        // The room number label confirms that the dialog opened for the tile that was clicked.
        assertEquals(String.valueOf(roomNumber), ROBOT.from(dialog).lookup("#roomNumberLabel").queryAs(Label.class).getText());
        TabPane tabs = ROBOT.from(dialog).lookup("#dialogTabPane").query();
        // Tab 1 holds the editable parameter list used below.
        fx(() -> tabs.getSelectionModel().select(1));
        ComboBox<RegularParameterDto> parameters = ROBOT.from(dialog).lookup("#editableParamterList").query();
        waitFor(() -> parameters.getItems().stream().anyMatch(p -> p.getName().equals(parameterName)));
        fx(() -> parameters.getSelectionModel().select(parameters.getItems().stream().filter(p -> p.getName().equals(parameterName)).findFirst().get()));
        RegularParameterDto parameter = parameters.getValue();
        String stored = store.values.get(roomNumber).get(parameterName);
        // The expected field text comes from the stored raw value. With multiplier 1 it is an
        // integer with a sign, so "1" gives "+1". Otherwise the value is divided by the multiplier
        // and shown with one decimal, so "215" with multiplier 10 gives "+21.5".
        String shown = parameter.getMultiplier() == 1 ? String.format("%+1d", Integer.parseInt(stored))
                : String.format("%+.1f", Double.parseDouble(stored) / parameter.getMultiplier());
        TextField field = ROBOT.from(dialog).lookup("#PLCParameterValueField").query();
        waitFor(() -> field.getText().equals(shown));
        // a read started before the choice may still land
        Thread.sleep(1000);
        // Checked again after the pause, so the test goes on only once the field holds the
        // expected text after any late read.
        waitFor(() -> field.getText().equals(shown));
        return dialog;
    }

    /** Waits for the feedback report to list the room as written, then closes it as a user does. */
    private void closeReportOnSuccessIn(int roomNumber) throws Exception {
        TableView<RoomInteractionReporter> report = ROBOT.from(dialogs.getRoomInteractionReportDialog()).lookup("#roomReportTable").query();
        Button close = ROBOT.from(dialogs.getRoomInteractionReportDialog()).lookup("#closeButton").queryButton();
        // The wait needs the report shown, its close button enabled and a row for the room marked
        // as successful.
        waitFor(() -> shown(dialogs.getRoomInteractionReportDialog()) && !close.isDisabled()
                && report.getItems().stream().anyMatch(r -> r.getRoomNumber() == roomNumber && r.isSuccess()));
        ROBOT.clickOn(close);
        waitFor(() -> !shown(dialogs.getRoomInteractionReportDialog()));
    }

    /** The floors on the rooms screen, top to bottom: the floor's label and the labels of its tiles. */
    private static List<String> floors() {
        GridPane grid = lookup("#floorGrid");
        // Only grid children in rows above 0 are floors, taken in row order. Each floor is a VBox
        // whose first child is the floor label and whose second is a FlowPane of tile VBoxes, each
        // headed by its room-number label.
        return grid.getChildren().stream()
                .filter(node -> GridPane.getRowIndex(node) != null && GridPane.getRowIndex(node) > 0)
                .sorted(Comparator.comparing(GridPane::getRowIndex))
                .map(floor -> ((Label) ((VBox) floor).getChildren().get(0)).getText() + ": "
                        + ((FlowPane) ((VBox) floor).getChildren().get(1)).getChildren().stream()
                        .map(tile -> ((Label) ((VBox) tile).getChildren().get(0)).getText())
                        .collect(Collectors.joining(" ")))
                .collect(Collectors.toList());
    }

    private static VBox tile(int roomNumber) {
        // A tile is found through its room-number label with the id lblRoom, and its parent VBox
        // is returned. The result is null when no label shows that number, for example before the
        // screen is built.
        return (VBox) ROBOT.lookup("#lblRoom").queryAllAs(Label.class).stream()
                .filter(label -> label.getText().equals(String.valueOf(roomNumber)))
                .map(Label::getParent).findFirst().orElse(null);
    }

    private static boolean shown(Node dialog) {
        // A dialog counts as shown only while it is attached to a scene and visible, since a node
        // off any scene can still report itself visible.
        return dialog.getScene() != null && dialog.isVisible();
    }
}
