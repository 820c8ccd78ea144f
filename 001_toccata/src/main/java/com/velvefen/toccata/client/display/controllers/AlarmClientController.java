/*
 * Shows alarms fetched from the server in a sortable, multi-select table that can be filtered by
 * alarm type, and lets the user confirm either the selected alarms or all shown alarms. Every
 * confirming path ends the same way. Unchecked alarms are ended, clearAlarms stamps the current
 * user and CHECKED status and sends them to the server, and update re-fetches the list for
 * performUpdate to rebuild the table items on the JavaFX thread. Confirming the chosen alarms goes
 * through a prompt dialog, which calls back into promptFinished with the typed description.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.display.controllers.abs.PromptCaller;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.user.UserManager;
import com.velvefen.toccata.client.utils.TableViewUtils;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.alarm.Alarm;
import com.velvefen.toccata.resources.model.alarm.status.AlarmStatus;
import com.velvefen.toccata.resources.model.alarm.status.AlarmType;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AlarmClientController implements Initializable, Polyglot, ControllerUpdater, PromptCaller {

  private static final Logger log = LoggerFactory.getLogger(AlarmClientController.class);

  /**
   * Message key handed to the prompt dialog for the confirmation description text.
   */
  private static final String ALARM_CONFIRMATION_DESCRIPTION_LABEL =
      "alarm.confirmation.description.label";

  @Autowired private UserManager userManager;

  @FXML private Button confirmAllButton;
  @FXML private Button confirmChosenButton;
  @FXML private Button cancelButton;

  @FXML private Label mainLabel;
  @FXML private Label typeLabel;

  @FXML private TableView<Alarm> alarmsTable;
  @FXML private ComboBox<AlarmType> typeFilterList;

  private TableColumn<Alarm, String> idColumn;
  private TableColumn<Alarm, String> typeColumn;
  private TableColumn<Alarm, String> startTimeColumn;
  private TableColumn<Alarm, String> roomColumn;
  private TableColumn<Alarm, String> user;
  private TableColumn<Alarm, String> alarmStatusColumn;

  @Autowired private Dialogs dialogs;

  @Override
  public void initialize(URL location, ResourceBundle resources) {
    initializeColumns();

    // Any change of the type filter, including clearing it, triggers a fresh fetch, so the filter
    // is reapplied to new server data.
    typeFilterList
        .valueProperty()
        .addListener(
            (observable, oldValue, newValue) -> {
              update();
            });

    confirmAllButton.setOnAction(event -> confirmAllButtonPressed());
    confirmChosenButton.setOnAction(event -> confirmChosenButtonPressed());
    cancelButton.setOnAction(event -> cancelButtonPressed());

    TableViewUtils.preventColumnsResizingAndMoving(alarmsTable);

    // Also fills the type combo box with every AlarmType; because changeLanguage queues its work,
    // the filter has no choices until that queued work has run.
    changeLanguage();
  }

  /**
   * Builds the columns fresh and replaces any defined in FXML; header texts stay empty until
   * changeLanguage sets them, and the id column is kept but hidden.
   */
  private void initializeColumns() {
    idColumn = new TableColumn<>();
    idColumn.setCellValueFactory(new PropertyValueFactory<>("id"));
    idColumn.setVisible(false);

    typeColumn = new TableColumn<>();
    typeColumn.setCellValueFactory(new PropertyValueFactory<>("alarmName"));

    startTimeColumn = new TableColumn<>();
    startTimeColumn.setCellValueFactory(new PropertyValueFactory<>("startTime"));

    roomColumn = new TableColumn<>();
    roomColumn.setCellValueFactory(new PropertyValueFactory<>("room"));

    alarmStatusColumn = new TableColumn<>();
    alarmStatusColumn.setCellValueFactory(new PropertyValueFactory<>("alarmStatus"));

    alarmsTable.getColumns().clear();
    alarmsTable
        .getColumns()
        .addAll(
            new TableColumn[] {
              idColumn, typeColumn, startTimeColumn, roomColumn, alarmStatusColumn
            });
    // MULTIPLE selection is what lets confirmChosenButtonPressed send several alarms at once.
    alarmsTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    alarmsTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
  }

  /**
   * Does nothing with an empty selection; otherwise it opens the prompt dialog and leaves the
   * actual confirmation to promptFinished.
   */
  private void confirmChosenButtonPressed() {
    if (alarmsTable.getSelectionModel().getSelectedItems().size() > 0) {
      // The selection list is live and changes when update replaces the table items, so a snapshot
      // is what reaches the dialog and comes back in promptFinished.
      List<Alarm> selectedAlarms = new ArrayList<>(alarmsTable.getSelectionModel().getSelectedItems());
      dialogs.showPromptDialog(this, ALARM_CONFIRMATION_DESCRIPTION_LABEL, selectedAlarms);
    }
  }

  /**
   * Receives the list given to showPromptDialog as an Object and casts it back. Only alarms still
   * UNCHECKED are ended and get the typed description, but clearAlarms then marks all of them
   * CHECKED.
   */
  @Override
  public void promptFinished(String promptText, Object alarms) {
    for (Alarm alarm : (List<Alarm>) alarms) {
      if (alarm.getAlarmStatus().equals(AlarmStatus.UNCHECKED)) {
        alarm.alarmEnd();
        alarm.setConfirmationDescription(promptText);
      }
    }
    // Must follow the status checks above: clearAlarms sets CHECKED, so running it first would
    // make the loop skip every alarm.
    clearAlarms((List<Alarm>) alarms);
    update();
    alarmsTable.refresh();
  }

  /**
   * Same as promptFinished but without a confirmation description, for callers that pass their own
   * list.
   */
  public void confirmChosen(List<Alarm> alarms) {
    for (Alarm alarm : alarms) {
      if (alarm.getAlarmStatus().equals(AlarmStatus.UNCHECKED)) {
        alarm.alarmEnd();
      }
    }
    clearAlarms(alarms);
    update();
    alarmsTable.refresh();
  }

  /**
   * Confirms whatever the table currently holds, which is the filtered list when a type is
   * selected, not every alarm on the server.
   */
  private void confirmAllButtonPressed() {
    for (Alarm alarm : alarmsTable.getItems()) {
      if (alarm.getAlarmStatus().equals(AlarmStatus.UNCHECKED)) {
        alarm.alarmEnd();
      }
    }
    clearAlarms(alarmsTable.getItems());
    update();
    alarmsTable.refresh();
  }

  /**
   * Clearing the type selection sends the next performUpdate down the unfiltered branch.
   */
  private void cancelButtonPressed() {
    typeFilterList.getSelectionModel().clearSelection();
    update();
  }

  /**
   * Every alarm passed in is stamped, even ones already CHECKED, and the whole list goes to the
   * server in one call.
   */
  private void clearAlarms(List<Alarm> alarms) {
    for (Alarm alarm : alarms) {
      alarm.setConfirmedBy(userManager.getCurrentUser().toString());
      alarm.setAlarmStatus(AlarmStatus.CHECKED);
    }
    AsyncServerCommunicator.clearAlarms(alarms);
  }

  /**
   * Asks the server for all alarms asynchronously; the table changes only when completed runs,
   * while failures and cancellations leave it as it was.
   */
  @Override
  public void update() {
    AsyncServerCommunicator.getAlarms(
        new FutureCallback<HttpResponse>() {
          @Override
          public void completed(HttpResponse result) {
            List<Alarm> alarms = null;
            // The body is parsed as a JSON array first; if that throws, it is parsed as a single
            // alarm and wrapped in a one-element list.
            try {
              alarms =
                  new Gson()
                      .fromJson(
                          HTTPUtils.getStringResponse(result), new TypeToken<ArrayList<Alarm>>() {}.getType());
            } catch (Exception e) {
              Alarm alarm = new Gson().fromJson(HTTPUtils.getStringResponse(result), new TypeToken<Alarm>() {}.getType());
              alarms = new ArrayList<>();
              alarms.add(alarm);
            } finally {
              // Runs even when the fallback parse also throws; alarms is then null and
              // performUpdate leaves the table untouched.
              performUpdate(alarms);
            }
          }

          @Override
          public void failed(Exception ex) {}

          @Override
          public void cancelled() {}
        });
  }

  /**
   * Moves the table work onto the JavaFX application thread; the typeFilterList check skips
   * results that arrive before FXML injection.
   */
  private void performUpdate(List<Alarm> alarms) {
    Platform.runLater(
        () -> {
          if (typeFilterList != null) {
            Alarm selectedAlarm = null;
            // Only the alarm from getSelectedItem is remembered and reselected after the items are
            // replaced, so the rest of a multi-selection is not restored.
            if (alarmsTable.getSelectionModel().getSelectedItem() != null) {
              selectedAlarm = alarmsTable.getSelectionModel().getSelectedItem();
            }

            if (alarms != null) {
              SortedList<Alarm> sortedData = new SortedList<>(FXCollections.observableArrayList(alarms));

              if (!typeFilterList.getSelectionModel().isEmpty()) {
                alarmsTable.setItems(initFilter(sortedData));
              } else {
                // Binding to the table's comparator keeps the user's header-click sort order
                // across refreshes.
                sortedData.comparatorProperty().bind(alarmsTable.comparatorProperty());
                alarmsTable.setItems(sortedData);
              }

              if (selectedAlarm != null) {
                // select looks the remembered alarm up among the newly loaded items, so it is
                // reselected only if an equal alarm is in the new list.
                alarmsTable.getSelectionModel().select(selectedAlarm);
              }
              alarmsTable.refresh();
            }
          }
        });
  }

  /**
   * Wraps the list in a FilteredList that keeps alarms whose type equals the current combo
   * selection, then in a SortedList bound to the table's comparator so header sorting still
   * applies. The predicate reads the combo value when it is evaluated, and a new chain is built on
   * each update.
   */
  private SortedList<Alarm> initFilter(SortedList<Alarm> list) {
    FilteredList<Alarm> filteredData =
        new FilteredList<>(
            list, alarm -> alarm.getAlarmType().equals(typeFilterList.getSelectionModel().getSelectedItem()));
    SortedList<Alarm> sortedData = new SortedList<>(filteredData);
    sortedData.comparatorProperty().bind(alarmsTable.comparatorProperty());
    return sortedData;
  }

  /**
   * Sets every visible text from Localization on the JavaFX thread, and replaces the combo items
   * with all AlarmType values on each language change.
   */
  public void changeLanguage() {
    Platform.runLater(
        () -> {
          confirmAllButton.setText(Localization.getMessage("alarm.button.confirm.all"));
          confirmChosenButton.setText(Localization.getMessage("alarm.button.confirm.chosen"));
          cancelButton.setText(Localization.getMessage("global.button.clear"));
          mainLabel.setText(Localization.getMessage("alarm.label"));
          typeLabel.setText(Localization.getMessage("alarm.label.type"));

          typeColumn.textProperty().setValue(Localization.getMessage("alarm.table.column.type"));
          alarmStatusColumn.textProperty().setValue(Localization.getMessage("alarm.table.column.status"));
          startTimeColumn.textProperty().setValue(Localization.getMessage("alarm.table.column.start.time"));
          roomColumn.textProperty().setValue(Localization.getMessage("alarm.table.column.room"));
          typeFilterList.getItems().setAll(AlarmType.values());
          alarmsTable.setPlaceholder(new Label(Localization.getMessage("global.table.placeholder")));
          alarmsTable.refresh();
        });
  }

  /**
   * Reports Alarm as the model type this ControllerUpdater handles.
   */
  @Override
  public Class<Alarm> getControllerClass() {
    return Alarm.class;
  }

  /**
   * Public entry for other code to re-fetch; it behaves exactly like update.
   */
  public void refreshTable() {
    update();
  }
}
