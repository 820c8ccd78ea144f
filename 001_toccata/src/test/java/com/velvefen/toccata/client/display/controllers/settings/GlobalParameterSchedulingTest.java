/*
 * Drives the parameter tab of the Settings dialog in schedule mode through the robot and checks
 * the triggers that reach the server's Store. Before each test, showScheduling opens the tab as
 * admin, waits for the room group list to load, picks GLOBAL, switches to schedule and chooses
 * SetTemp. After each test, showNow switches back to writing now. schedule fills the form and
 * clicks apply. waitForTrigger and find then look for a SetTemp trigger in the Store by its cron
 * expression, and waitForRow finds that trigger's single row in the table by its key. refusedWith
 * waits for a localized refusal message and closes the dialog.
 */
package com.velvefen.toccata.client.display.controllers.settings;

import static com.velvefen.toccata.ClientHarness.ROBOT;
import static com.velvefen.toccata.ClientHarness.bean;
import static com.velvefen.toccata.ClientHarness.fx;
import static com.velvefen.toccata.ClientHarness.serverBean;
import static com.velvefen.toccata.ClientHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvefen.toccata.client.display.controllers.settings.GlobalParametersController.TriggerInfo;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.quartz.CronTriggerDTO;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stub.server.Store;

/**
 * Settings -> Parameters, "schedule": the Quartz cron expression built for a daily and for a
 * one-time write, the triggers table (filtered by parameter or not), cancelling, and the schedules
 * that are refused.
 */
class GlobalParameterSchedulingTest {

    /**
     * Indices passed to select(int) on the repeat box. With NEVER and a date the test expects a
     * one-time expression with a year. With DAILY and no date it expects one with "*" for day,
     * month and year.
     */
    private static final int NEVER = 0, DAILY = 1;
    /**
     * Set again by showScheduling before each test; table is the triggers table the assertions
     * read.
     */
    private Store store;
    private Node dialog;
    private TableView<TriggerInfo> table;

    @BeforeEach
    void showScheduling() throws Exception {
        dialog = SettingsJobTest.openSettings("paramTab");
        store = serverBean(Store.class);
        table = ROBOT.from(dialog).lookup("#tableTriggers").query();
        ComboBox<String> groups = ROBOT.from(dialog).lookup("#choiceRoomGroup").query();
        // The group list holds every Store group plus one more entry, which is where GLOBAL is
        // picked from next. Waiting for that size means the list has loaded from the server.
        waitFor(() -> groups.getItems().size() == store.roomGroups.size() + 1);
        fx(() -> groups.getSelectionModel().select("GLOBAL"));
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#radioSchedule").queryAs(RadioButton.class));
        // choose returns only once the value field has text, so the parameter's current value has
        // been read before a test types a new one.
        choose("SetTemp");
    }

    @Test
    void dailyAndOnceWritesAreScheduledAsCronExpressionsListedAndCancelled() throws Exception {
        // 08:15 every day, 22.0 degrees held as 220
        schedule(DAILY, null, 8, 15, "22");
        // Quartz fields run seconds, minutes, hours, day of month, month, day of week, year. 08:15
        // daily gives 0, 15, 8, then "*" for day and month, "?" for day of week and "*" for year.
        CronTriggerDTO daily = waitForTrigger("0 15 8 * * ? *");
        assertEquals("220", daily.getParameterValue());
        // the server's change notice reads the global value into the field again
        TextField field = ROBOT.from(dialog).lookup("#PLCParameterValueField").query();
        waitFor(() -> field.getText().startsWith("+"));
        // 06:45 on 5 March 2030 only
        schedule(NEVER, LocalDate.of(2030, 3, 5), 6, 45, "23");
        // For 5 March 2030 at 06:45 the day of month is 5, the month 3 and the year 2030. Day of
        // week is "?" because the day of month is fixed.
        CronTriggerDTO once = waitForTrigger("0 45 6 5 3 ? 2030");
        assertEquals("230", once.getParameterValue());

        TriggerInfo dailyRow = waitForRow(daily);
        // Rows show the time as two-digit hour and minute around " : ". A daily trigger shows
        // TriggerInfo.DAILY in place of a date.
        assertEquals("08 : 15", dailyRow.timeProperty().get());
        assertEquals(TriggerInfo.DAILY, dailyRow.dateProperty().get());
        TriggerInfo onceRow = waitForRow(once);
        assertEquals("06 : 45", onceRow.timeProperty().get());
        // A one-time date is shown as day-month-year without padding, so 5 March 2030 reads
        // "5-3-2030".
        assertEquals("5-3-2030", onceRow.dateProperty().get());

        // filtered by parameter, another parameter's list does not hold them
        CheckBox filter = ROBOT.from(dialog).lookup("#chckBoxFilter").query();
        // With the filter on and DND chosen, the table must drop every SetTemp row. Turning it off
        // must bring the daily row back, and SetTemp is chosen again for the cancelling below.
        fx(() -> filter.setSelected(true));
        choose("DND");
        waitFor(() -> table.getItems().stream().noneMatch(t -> t.nameProperty().get().equals("SetTemp")));
        fx(() -> filter.setSelected(false));
        waitForRow(daily);
        choose("SetTemp");

        for (CronTriggerDTO trigger : List.of(daily, once)) {
            // The row's cell whose item is the trigger key string carries the cancel button as its
            // graphic.
            TableCell<?, ?> cell = ROBOT.from(table).lookup((Node n) -> n instanceof TableCell
                    && trigger.getTriggerKeyString().equals(((TableCell<?, ?>) n).getItem())).query();
            ROBOT.clickOn((Button) cell.getGraphic());
            // The wait passes only once the trigger is gone from both the Store and the table.
            waitFor(() -> store.triggers.stream().noneMatch(t -> t.getTriggerKeyString().equals(trigger.getTriggerKeyString()))
                    && table.getItems().stream().noneMatch(t -> t.triggerKeyProperty().get().equals(trigger.getTriggerKeyString())));
        }
    }

    @Test
    void scheduleForAGroupInThePastOrTwiceAtOneTimeIsRefused() throws Exception {
        // Taken before the three refused attempts; the last assertion shows none of them added a
        // trigger.
        int triggers = store.triggers.size();
        ComboBox<String> groups = ROBOT.from(dialog).lookup("#choiceRoomGroup").query();
        // Any group other than GLOBAL is refused for scheduling with the group message.
        fx(() -> groups.getSelectionModel().select("Group 1"));
        schedule(DAILY, null, 9, 0, "22");
        refusedWith("settings.parameters.dialog.group.schedule");
        fx(() -> groups.getSelectionModel().select("GLOBAL"));

        // A one-time write today at 00:00 lies in the past and is refused.
        schedule(NEVER, LocalDate.now(), 0, 0, "22");
        refusedWith("settings.parameters.dialog.time.past");

        // the stand-in server holds a daily 07:30 write of SetTemp
        waitFor(() -> table.getItems().stream().anyMatch(t -> t.nameProperty().get().equals("SetTemp")
                && t.timeProperty().get().equals("07 : 30")));
        // Same repeat and time as the daily 07:30 SetTemp trigger already held, so it is refused
        // as a double.
        schedule(DAILY, null, 7, 30, "22");
        refusedWith("settings.parameters.dialog.double.schedule");
        assertEquals(triggers, store.triggers.size());
    }

    @AfterEach
    void showNow() throws Exception {
        // Leaves the tab in write-now mode for whatever runs next.
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#radioNow").queryAs(RadioButton.class));
    }

    @AfterAll
    static void leave() throws Exception {
        // Cancels the Settings dialog if it is still open, then logs out.
        SettingsJobTest.leave();
    }

    private void choose(String parameterName) throws Exception {
        ComboBox<RegularParameterDto> parameters = ROBOT.from(dialog).lookup("#editableParamterList").query();
        waitFor(() -> parameters.getItems().stream().anyMatch(p -> p.getName().equals(parameterName)));
        // Selects the first parameter of that name, after waiting for it to appear in the loaded
        // list.
        fx(() -> parameters.getSelectionModel().select(parameters.getItems().stream()
                .filter(p -> p.getName().equals(parameterName)).findFirst().get()));
        TextField field = ROBOT.from(dialog).lookup("#PLCParameterValueField").query();
        waitFor(() -> !field.getText().isEmpty());
    }

    /** Sets the repeat, date, hour and minute and the value as a user picks them, and clicks apply. */
    private void schedule(int repeat, LocalDate date, int hour, int minute, String value) throws Exception {
        // All form values are set in one task on the FX thread.
        fx(() -> {
            ((ComboBox<?>) ROBOT.from(dialog).lookup("#choiceRepeat").query()).getSelectionModel().select(repeat);
            if (date != null) {
                ((DatePicker) ROBOT.from(dialog).lookup("#datePicker").query()).setValue(date);
            }
            ((ComboBox<Integer>) ROBOT.from(dialog).lookup("#scheduleParameterHour").query()).getSelectionModel().select(Integer.valueOf(hour));
            ((ComboBox<Integer>) ROBOT.from(dialog).lookup("#scheduleParameterMinute").query()).getSelectionModel().select(Integer.valueOf(minute));
            ((TextField) ROBOT.from(dialog).lookup("#PLCParameterValueField").query()).setText(value);
        });
        // Apply is clicked through the robot, as a user would.
        ROBOT.clickOn(ROBOT.from(dialog).lookup("#writeGlobalValueButton").queryButton());
    }

    private CronTriggerDTO waitForTrigger(String cronExpression) throws Exception {
        // waitFor returns nothing, so the trigger is looked up once more after the wait.
        waitFor(() -> find(cronExpression).isPresent());
        return find(cronExpression).get();
    }

    private Optional<CronTriggerDTO> find(String cronExpression) {
        // Only SetTemp triggers are matched, so other parameters' triggers with the same
        // expression are ignored.
        return store.triggers.stream().filter(t -> t.getParameterName().equals("SetTemp") && cronExpression.equals(t.getCronExp())).findFirst();
    }

    private TriggerInfo waitForRow(CronTriggerDTO trigger) throws Exception {
        // Requiring exactly one row also fails the wait if a trigger is listed twice.
        waitFor(() -> rows(trigger).size() == 1);
        return rows(trigger).get(0);
    }

    private List<TriggerInfo> rows(CronTriggerDTO trigger) {
        return table.getItems().stream().filter(t -> t.triggerKeyProperty().get().equals(trigger.getTriggerKeyString()))
                .collect(Collectors.toList());
    }

    private void refusedWith(String key) throws Exception {
        Dialogs dialogs = bean(Dialogs.class);
        Label message = ROBOT.from(dialogs.getMessageDialog()).lookup("#messageLabel").queryAs(Label.class);
        // The dialog counts as shown once it has a scene and its label holds the key's localized
        // text.
        waitFor(() -> dialogs.getMessageDialog().getScene() != null && Localization.getMessage(key).equals(message.getText()));
        ROBOT.clickOn(ROBOT.from(dialogs.getMessageDialog()).lookup("#okButton").queryButton());
        // Dismissed means removed from its scene or hidden.
        waitFor(() -> dialogs.getMessageDialog().getScene() == null || !dialogs.getMessageDialog().isVisible());
    }
}
