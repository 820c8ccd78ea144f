/*
 * Runs two admin jobs in the Settings dialog and checks them against the settings file and the
 * server's Store. openSettings logs in as admin, opens the dialog only when its save button is not
 * already shown, and selects a tab by id. leave cancels the dialog if it is open and logs out.
 * GlobalParameterSchedulingTest uses both. The first test saves a time and reloads it from the
 * file. The second creates a room group, moves room 102 in, writes SetTemp to that room alone,
 * then takes the room out and deletes the group.
 */
package com.velvefen.toccata.client.display.controllers.settings;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.client.communication.modbus.constants.Values;
import com.velvefen.toccata.client.display.controllers.login.LoginTest;
import com.velvefen.toccata.client.display.controllers.temp.TempKeyClientController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.settings.SaveManager;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.room.grouping.RoomGroupDTO;
import com.jfoenix.controls.JFXTimePicker;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import stub.server.Store;

/**
 * Settings as admin: a setting saved to files/settings.xml is read back by the program's start
 * (SaveManager); a room group is made, given a room, and a global value is written to it.
 */
class SettingsJobTest {

    @Test
    void savedSettingIsReadBackAtStart() throws Exception {
        Node dialog = openSettings("systemTab");
        JFXTimePicker picker = ROBOT.from(dialog).lookup("#tempTimePicker").query();
        TempKeyClientController tempKeys = bean(ControllerManager.class).getTempKeyClientController();
        // Kept so the finally block can put the earlier time back both in memory and in the file.
        LocalTime before = tempKeys.defaultTime;
        File file = new File(Values.SETTINGS_FILE_PATH);
        try {
            fx(() -> picker.setValue(LocalTime.of(15, 30)));
            ROBOT.clickOn(ROBOT.from(dialog).lookup("#saveButton").queryButton());
            // The file is polled until it holds the new tag. read gives an empty string while the
            // file is missing or unreadable, so the wait keeps trying.
            waitFor(() -> read(file).contains("<temptime>15:30</temptime>"));
            // The same save also writes the server address.
            assertTrue(read(file).contains("<serverip>localhost</serverip>"));

            // the running program forgets it; a new start reads the file with SaveManager
            tempKeys.initTime(LocalTime.NOON);
            bean(SaveManager.class).init();
            // The time was set to noon just before, so 15:30 here can only have come from the
            // file.
            assertEquals(LocalTime.of(15, 30), tempKeys.defaultTime);
        } finally {
            // Runs even when an assertion fails. It restores the controller, the picker and then
            // the file, on the FX thread, so later runs start from the earlier time.
            tempKeys.reinitTime(before);
            fx(() -> {
                picker.setValue(before);
                bean(SettingsController.class).saveSettingsToFile();
            });
            // the server's notice of the saved general settings reaches the program while logged in
            Thread.sleep(3000);
        }
    }

    @Test
    void groupIsMadeGivenARoomAndAGlobalValueIsWrittenToIt() throws Exception {
        Node dialog = openSettings("paramTab");
        Store store = serverBean(Store.class);
        ComboBox<String> groups = ROBOT.from(dialog).lookup("#choiceRoomGroup").query();
        // The group list holds every Store group plus one entry; reaching that size means it has
        // loaded.
        waitFor(() -> groups.getItems().size() == store.roomGroups.size() + 1);
        // The group editor is opened only while hidden, so it is shown either way.
        if (!ROBOT.from(dialog).lookup("#groupEditingContainer").query().isVisible()) {
            ROBOT.clickOn(ROBOT.from(dialog).lookup("#btnManage").queryButton());
        }
        // The new group is appended at index count in the Store; its name is read from there, and
        // the wait on groups.getValue shows the dialog selected it.
        int count = store.roomGroups.size();
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#btnNew").queryButton());
        waitFor(() -> store.roomGroups.size() == count + 1);
        String name = store.roomGroups.get(count).getName();
        waitFor(() -> name.equals(groups.getValue()));

        ListView<Integer> out = ROBOT.from(dialog).lookup("#outRoomsList").query();
        ListView<Integer> in = ROBOT.from(dialog).lookup("#inRoomsList").query();
        fx(() -> out.getSelectionModel().select(Integer.valueOf(102)));
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#btnAddSingle").queryButton());
        // Passes only when the Store group holds exactly room 102, the in-list is exactly [102]
        // and the out-list no longer has it.
        waitFor(() -> group(store, name).map(g -> Arrays.equals(new int[] {102}, g.getRoomNumbers())).orElse(false)
                && in.getItems().equals(Arrays.asList(102)) && !out.getItems().contains(102));

        // 23.5 degrees, held as 235 with the multiplier 10, goes to the group's room only
        ComboBox<RegularParameterDto> parameters = ROBOT.from(dialog).lookup("#editableParamterList").query();
        TextField field = ROBOT.from(dialog).lookup("#PLCParameterValueField").query();
        Label value = ROBOT.from(dialog).lookup("#valueLabel").query();
        // Write-now mode, so the value goes to the rooms at once rather than into a trigger.
        fx(() -> ((RadioButton) ROBOT.from(dialog).lookup("#radioNow").query()).setSelected(true));
        waitFor(() -> parameters.getItems().stream().anyMatch(p -> p.getName().equals("SetTemp")));
        fx(() -> parameters.getSelectionModel().select(parameters.getItems().stream()
                .filter(p -> p.getName().equals("SetTemp")).findFirst().get()));
        // Both the value label and the field being filled means the parameter's current value has
        // been read.
        waitFor(() -> !value.getText().isEmpty() && !field.getText().isEmpty());
        // a read started before the choice may still land
        Thread.sleep(1000);
        fx(() -> field.setText("23.5"));
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#writeGlobalValueButton").queryButton());

        Dialogs dialogs = bean(Dialogs.class);
        TableView<RoomInteractionReporter> report = ROBOT.from(dialogs.getRoomInteractionReportDialog()).lookup("#roomReportTable").query();
        Button close = ROBOT.from(dialogs.getRoomInteractionReportDialog()).lookup("#closeButton").queryButton();
        // The report must hold a single successful row for room 102, and its close button must be
        // enabled before it is clicked.
        waitFor(() -> report.getItems().size() == 1 && report.getItems().get(0).getRoomNumber() == 102
                && report.getItems().get(0).isSuccess() && !close.isDisabled());
        // The Store keeps values by room number and then parameter name. Room 101 is not in the
        // group, so its SetTemp must not have become 235.
        assertEquals("235", store.values.get(102).get("SetTemp"));
        assertNotEquals("235", store.values.get(101).get("SetTemp"));
        ROBOT.clickOn(close);

        // the chosen room goes back out of the group
        fx(() -> in.getSelectionModel().select(Integer.valueOf(102)));
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#btnRemoveSingle").queryButton());
        // Mirrors the adding step: the group is empty in the Store, the in-list is empty and 102
        // is back in the out-list.
        waitFor(() -> group(store, name).map(g -> g.getRoomNumbers().length == 0).orElse(false)
                && in.getItems().isEmpty() && out.getItems().contains(102));

        ROBOT.clickOn(ROBOT.from(dialog).lookup("#btnDelete").queryButton());
        // The group must be gone from both the Store and the group list.
        waitFor(() -> !group(store, name).isPresent() && !groups.getItems().contains(name));
    }

    @AfterAll
    static void leave() throws Exception {
        // Cancels only when the Settings dialog is open.
        if (LoginTest.shown("#saveButton")) {
            ROBOT.clickOn(ROBOT.from(bean(Dialogs.class).getSettingsDialog()).lookup("#cancelButton").queryButton());
        }
        LoginTest.logOut();
    }

    /** Logs in as admin, opens the Settings dialog (if not open) and shows the tab with that id. */
    static Node openSettings(String tabId) throws Exception {
        LoginTest.loginAs("admin", "admin");
        Node dialog = bean(Dialogs.class).getSettingsDialog();
        if (!LoginTest.shown("#saveButton")) {
            ROBOT.clickOn("#settingsButton");
            waitFor(() -> LoginTest.shown("#saveButton"));
        }
        TabPane tabs = ROBOT.from(dialog).lookup("#tabPane").query();
        fx(() -> tabs.getSelectionModel().select((Tab) tabs.getTabs().stream().filter(t -> tabId.equals(t.getId())).findFirst().get()));
        return dialog;
    }

    /**
     * Empty once the group has been deleted.
     */
    private static Optional<RoomGroupDTO> group(Store store, String name) {
        return store.roomGroups.stream().filter(g -> g.getName().equals(name)).findFirst();
    }

    /**
     * Any read failure gives an empty string, so a contains check just keeps waiting.
     */
    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception ex) {
            return "";
        }
    }
}
