/*
 * Drives the room dialog, which has a monitoring tab and a settings tab. The monitoring tab holds
 * a grid of parameter nodes that is fetched from the server on reinit, and the two stores keep it
 * live through map listeners keyed by parameter name. The settings tab reads and writes one
 * editable parameter, sets cleanliness and forces availability. roomClicked moves the store
 * listeners from the previous room to the new one and fills in current values. close detaches them
 * again. Slow work runs on daemon threads, a shared Timer or async HTTP callbacks, and UI changes
 * go back to the FX thread through Task handlers or Platform.runLater.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.communication.update.Reiniter;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.validation.FieldValidator;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.update.store.RoomParametersStore;
import com.velvefen.toccata.client.update.store.RoomPropertiesStore;
import com.velvefen.toccata.client.utils.ValueModification;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;
import com.velvefen.toccata.resources.model.parameter.util.DescriptionResolver;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.status.Availability;
import com.velvefen.toccata.resources.model.room.status.Cleanlisness;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.RowConstraints;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * A Spring-managed controller for the room dialog. Polyglot supplies changeLanguage for text
 * refreshes and Reiniter supplies reinit, which rebuilds the parameter grid.
 */
@Component
public class RoomDialogController implements Polyglot, Reiniter {

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private Dialogs dialogs;

    @Autowired
    private SingleParameterEditor parameterEditor;

    @Autowired
    private ControllerManager controllerManager;

    @Autowired
    private RoomPropertiesStore propertiesStore;

    @Autowired
    private RoomParametersStore parametersStore;

    @FXML private AnchorPane roomInfoDisplay;
    @FXML private HBox valueInputBox;
    @FXML private ImageView cleanlinessSettingsImageView;
    @FXML private Label roomNumberLabel;
    @FXML private Label cleanlinessSettingsLabel;
    @FXML private Label valueLabel;
    @FXML private Label lastValueLabel;
    @FXML private Label rangeLabel;
    @FXML private Label availabilitySettingsLabel;
    @FXML private Label parametersSettingsLabel;
    @FXML private Label parameterInfoLabel;
    @FXML private Button closeButton;
    @FXML private Button forceButton;
    @FXML private Button cleanlinessPlusButton;
    @FXML private Button cleanlinessMinusButton;
    @FXML private Button paramPlusButton;
    @FXML private Button paramMinusButton;
    @FXML private Button writeSingleRoomParamterValueButton;
    @FXML private Button setBinaryButton;
    @FXML private Button resetBinaryButton;
    @FXML private ComboBox<Availability> roomStatusList;
    @FXML private TabPane dialogTabPane;
    @FXML private Tab monitoringTab;
    @FXML private Tab settingsTab;

    @FXML private GridPane mainGrid;

    @FXML private ComboBox<RegularParameterDto> editableParamterList;
    @FXML private TextField PLCParameterValueField;

    /**
     * Backing list for the editable parameter combo. The combo shows a sorted view of it, so
     * setAll here re-sorts what the user sees.
     */
    private final ObservableList<RegularParameterDto> editableParameters = FXCollections.observableArrayList();
    /**
     * Filled by performRoomGridInit and keyed by parameter name. Store changes and seeded values
     * for names that are not in this map are dropped.
     */
    private final Map<String, DialogInfoNodeController> parameterControllers;

    /**
     * Lower bound, in pixels, on the dialog's minimum height in roomClicked.
     */
    private final int MIN_TOTAL_HEIGHT = 604;
    /**
     * Grid nodes wrap to a new row after this many per row, and only this many column constraints
     * are ever added.
     */
    private final int COLUMN_MAX_NUM = 4;

    /**
     * Pending value reads. They are cancelled before each new read so that an older, slower reply
     * cannot overwrite the value of a newly selected parameter.
     */
    private final Set<Task<String>> readParamTasks;
    /**
     * A daemon Timer, so the repeat tasks for held plus or minus buttons do not keep the JVM
     * alive.
     */
    private final Timer timer;
    /**
     * Repeat tasks started by the plus and minus buttons. All of them are cancelled and cleared
     * when a button is released.
     */
    private final Set<TimerTask> inputFieldModificationTasks;

    /**
     * Kept as fields because each evaluation of a method reference makes a new object.
     * removeListener only matches the same instance that was registered.
     */
    private final MapChangeListener<String, String> paramaterChangeListener;
    private final MapChangeListener<String,Object> propertyChangeListener;

    /**
     * Starts as an empty Room, so that code reading room before the first roomClicked has an
     * object to use.
     */
    @Deprecated
    private Room room = new Room();

    {
        // Instance initializer. It runs before any constructor body and binds the listener fields
        // to this instance's handler methods.
        parameterControllers = new HashMap<>();
        readParamTasks = new HashSet<>();
        timer = new Timer(true);
        inputFieldModificationTasks = new HashSet<>();
        paramaterChangeListener = this::onParametersChange;
        propertyChangeListener = this::onPropertiesChange;
    }

    @FXML
    private void initialize(){
        // Called by FXML after the @FXML fields are injected, which is why all wiring happens here
        // and not in a constructor.
        roomInfoDisplay.getStylesheets().add("/styles/Dialog.css");
        roomInfoDisplay.getStylesheets().add("/styles/MainCss.css");
        roomInfoDisplay.getStylesheets().add("/styles/SobePanel.css");
        roomNumberLabel.setStyle("-fx-font-size: 24px; -fx-font-weight: bold;");

        mainGrid.getColumnConstraints().clear();
        // Any height change of the main view hides every dialog, so resizing the window closes
        // this one.
        controllerManager.getMainController().main.heightProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> dialogs.hideAll());

        closeButton.setOnAction(e->close());

        // Settings data is loaded lazily, only when the settings tab becomes selected.
        settingsTab.setOnSelectionChanged(e -> {
            if(settingsTab.isSelected())
                initializeSettingsTab();
        });

        // Orders by editable index first and uses the name to break ties.
        Comparator<RegularParameterDto> comparator = Comparator.comparing(RegularParameterDto::getEditableIndex).thenComparing(RegularParameterDto::getName);
        editableParamterList.setItems(editableParameters.sorted(comparator));
        // Each new selection re-reads the value and switches between binary and numeric controls.
        editableParamterList.setOnAction(e -> refreshEditableParameterUI());

        // Holding the button starts a repeating increment and releasing it stops every repeat
        // task.
        paramPlusButton.pressedProperty().addListener((observable, oldValue, isPressed) -> {
            if (isPressed)
                continuousInputModification(ValueModification.INCREMENT);
            else
                cancelInputModification();
        });

        paramMinusButton.pressedProperty().addListener((observable, oldValue, isPressed) -> {
            if (isPressed)
                continuousInputModification(ValueModification.DECREMENT);
            else
                cancelInputModification();
        });

        // Binary parameters are written as the literal strings "1" and "0". Numeric ones send
        // whatever the text field holds.
        setBinaryButton.setOnAction(e -> writeSingleParameterValue("1"));
        resetBinaryButton.setOnAction(e -> writeSingleParameterValue("0"));
        writeSingleRoomParamterValueButton.setOnAction(e -> writeSingleParameterValue(PLCParameterValueField.getText()));

        roomStatusList.getItems().setAll(Availability.values());
        forceButton.setOnAction(e->forceChangeAvailability());

        cleanlinessPlusButton.setOnAction(e->changeCleanlinessPlusPressed());
        cleanlinessMinusButton.setOnAction(e->changeCleanlinessMinusPressed());

        // The validator runs on every text change of the value field.
        PLCParameterValueField.textProperty().addListener((InvalidationListener) e ->
                FieldValidator.validateNumbersOnlyTextField(PLCParameterValueField));

        // Applies localized texts once at startup. Later language switches call this again.
        changeLanguage();
    }

    /**
     * Listeners are only removed from the previous room when it has plc info. They are then
     * registered on the new room, and the current values are pushed so nodes do not wait for the
     * next change.
     */
    public void roomClicked(Room room){
        if (this.room != null && this.room.getPlcinfo() != null) {
            propertiesStore.removeListener(this.room.getRoomNumber(), propertyChangeListener);
            parametersStore.removeListener(this.room.getPlcinfo(), paramaterChangeListener);
        }

        this.room = room;
        roomNumberLabel.setText(String.valueOf(room.getRoomNumber()));

        // Example: a main view of 1000 px gives 800, which is above 604, so 800 is used. A main
        // view of 600 gives 480, so 604 is used.
        double height = controllerManager.getMainController().main.getHeight() * 0.8;
        roomInfoDisplay.setMinHeight(height > MIN_TOTAL_HEIGHT ? height : MIN_TOTAL_HEIGHT);

        // An already selected settings tab fires no selection change, so its data is refreshed
        // here for the new room.
        if(settingsTab.isSelected())
            initializeSettingsTab();

        propertiesStore.registerListener(room.getRoomNumber(), propertyChangeListener);
        parametersStore.registerListener(room.getPlcinfo(), paramaterChangeListener);
        setParametersValues(parametersStore.getAllParametersValues(room.getPlcinfo()));
    }

    /**
     * Dispatches on the property key and casts the added value to the matching enum. Changes to
     * any other key are ignored.
     */
    private void onPropertiesChange(MapChangeListener.Change<? extends String, ? extends Object> change){
        if(change.getKey().contentEquals("cleanliness"))
            setProperty((Cleanlisness) change.getValueAdded());
        else if(change.getKey().contentEquals("availability"))
            setProperty((Availability) change.getValueAdded());
    }

    /**
     * Forwards a changed parameter value to the grid node with that name. Names without a node are
     * ignored.
     */
    private void onParametersChange(MapChangeListener.Change<? extends String, ? extends String> change){
        DialogInfoNodeController paramCont = parameterControllers.get(change.getKey());
        if (paramCont != null)
            paramCont.update(change.getValueAdded());
    }

    private void setProperty(Availability availability){
        roomStatusList.getSelectionModel().select(availability);
    }

    private void setProperty(Cleanlisness cleanliness){
        setCleanlinessImage(Images.getCleanlinessStatus(cleanliness));
    }

    /**
     * Seeds every grid node from a snapshot of the store, using the same name lookup as
     * onParametersChange.
     */
    private void setParametersValues(ObservableMap<String, String> parametersValues){
        parametersValues.forEach((param, value)->{
            DialogInfoNodeController paramCont = parameterControllers.get(param);
            if (paramCont != null)
                paramCont.update(value);
        });
    }

    /**
     * The image is set first, so that centring works from the new image's size.
     */
    private void setCleanlinessImage(Image image){
        cleanlinessSettingsImageView.setImage(image);
        DialogInfoNodeController.centerImage(cleanlinessSettingsImageView);
    }

    private void resetTextField(){
        // Deferred to the FX thread, because the text field may only be changed there.
        Platform.runLater(()-> PLCParameterValueField.setText(""));
    }

    /**
     * Fetches the parameter list asynchronously. The JSON is parsed on the HTTP callback thread,
     * and the grid is then built on the FX thread. Failure and cancellation do nothing, so the
     * grid stays as it was.
     */
    private void initRoomGrid(){
        AsyncServerCommunicator.getParameters(
                new FutureCallback<HttpResponse>() {
                    @Override
                    public void completed(HttpResponse result) {
                        List<RegularParameterDto> parameters = new Gson().fromJson(HTTPUtils.getStringResponse(result), new TypeToken<ArrayList<RegularParameterDto>>(){}.getType());
                        Platform.runLater(() -> performRoomGridInit(parameters));
                    }

                    @Override
                    public void failed(Exception ex) {
                    }

                    @Override
                    public void cancelled() {
                    }
                }
        );
    }

    /**
     * The controller map is cleared before the empty check. With a null or empty list, the nodes
     * already in the grid stay on screen but no longer receive updates.
     */
    private void performRoomGridInit(List<RegularParameterDto> parameters){
        parameterControllers.clear();
        if(parameters == null || parameters.isEmpty())
            return;

        // Sorts the list in place by filter bar location, which decides each node's cell position.
        parameters.sort(Comparator.comparing(RegularParameterDto::getFilterBarLocation));
        resetGrid();
        try {
            int columnCounter = 0, rowNum = 0;
            for (RegularParameterDto parameter : parameters) {
                // A controller bean is requested from the context for each parameter, and it is
                // registered under the parameter's name.
                DialogInfoNodeController dialogInfoNodeController = applicationContext.getBean(DialogInfoNodeController.class);
                dialogInfoNodeController.init(parameter);
                parameterControllers.put(parameter.getName(), dialogInfoNodeController);

                Pane filterContainter = dialogInfoNodeController.getFilterContainer();
                // Column widths are taken from the first four containers only.
                if (mainGrid.getColumnConstraints().size() < COLUMN_MAX_NUM)
                    mainGrid.getColumnConstraints().add(new ColumnConstraints(filterContainter.getPrefWidth()));

                mainGrid.add(filterContainter, columnCounter, rowNum);
                // Worked example with 9 parameters: rows 0 and 1 fill up and add row constraints,
                // and row 2 holds one node. That gives 2 row constraints, because a partly filled
                // row adds none.
                if (++columnCounter == COLUMN_MAX_NUM) {
                    rowNum++;
                    mainGrid.getRowConstraints().add(new RowConstraints(filterContainter.getPrefHeight()));
                    columnCounter = 0;
                }
            }

            // 170 px for each full row. In the 9-parameter example the minimum height is 340.
            dialogTabPane.setMinHeight(170*mainGrid.getRowConstraints().size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void resetGrid(){
        mainGrid.getChildren().clear();
        mainGrid.getColumnConstraints().clear();
        mainGrid.getRowConstraints().clear();
    }

    /**
     * Clears the old description, reloads the editable list (which refreshes the value
     * asynchronously), then shows the stored availability and cleanliness for the current room.
     */
    private void initializeSettingsTab(){
        parameterInfoLabel.setText("");
        initializeEditableParametersList();
        setProperty(propertiesStore.getAvailability(room.getRoomNumber()));
        setProperty(propertiesStore.getCleanliness(room.getRoomNumber()));
    }

    /**
     * Runs the editable-parameter task on a daemon thread. Its success handler runs on the FX
     * thread and keeps the previous selection, or selects the first item when there was none.
     */
    private void initializeEditableParametersList(){
        Task<Set<RegularParameterDto>> getEditableParameters = parameterEditor.getEditableParameters();
        getEditableParameters.setOnSucceeded(stateEvent -> {
            stateEvent.consume();
            Set<RegularParameterDto> parameters = null;
            try {
                // If reading the result throws, an empty set is used and a feedback message is
                // shown, so the combo is emptied instead of kept stale.
                parameters = ((Task<Set<RegularParameterDto>>) stateEvent.getSource()).getValue();
            } catch (Exception e) {
                parameters = new HashSet<>();
                dialogs.showFeedbackMessage("Failed to obtain editable parameters");
            }

            RegularParameterDto selected = editableParamterList.getSelectionModel().getSelectedItem();

            editableParameters.setAll(parameters);
            if (selected != null)
                editableParamterList.getSelectionModel().select(selected);
            else
                editableParamterList.getSelectionModel().selectFirst();

            refreshEditableParameterUI();
        });

        Thread t = new Thread(getEditableParameters, "GetEditParamsThread");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Does nothing when no parameter is selected, for example when the list is empty.
     */
    public void refreshEditableParameterUI(){
        RegularParameterDto parameter = editableParamterList.getSelectionModel().getSelectedItem();
        if (parameter != null) {
            readParamValue();
            displayValueControls(parameter.getValueType() == ValueType.BINARY_VALUE);
        }
    }

    /**
     * A cancelled task never reaches its success handler, so only the latest read can fill the
     * field.
     */
    private void readParamValue(){
        readParamTasks.forEach(tsk->tsk.cancel());
        readParamTasks.clear();

        RegularParameterDto parameter = editableParamterList.getSelectionModel().getSelectedItem();
        parameterInfoLabel.setText(readParameterDescription(parameter));
        // The range text is scaled by the parameter's multiplier.
        rangeLabel.setText(parameter.getRange().rangeString(parameter.getMultiplier()));

        Task<String> task = parameterEditor.readParameterValue(room, parameter);
        task.setOnSucceeded(stateEvent -> {
            stateEvent.consume();
            String value = (String) stateEvent.getSource().getValue();
            // A null or empty reply is shown like a failure: the field gets "0" and the label
            // shows the no-value message.
            if (value != null && !value.isEmpty()) {
                PLCParameterValueField.setText(value);
                valueLabel.setText(value + parameter.getValueUnitFormated());
            } else {
                PLCParameterValueField.setText("0");
                valueLabel.setText(Localization.getMessage("parameters.no.value"));
            }
        });

        // The same fallback as an empty reply, so the field always holds a number that the plus
        // and minus buttons can parse.
        task.setOnFailed(stateEvent -> {
            stateEvent.consume();
            PLCParameterValueField.setText("0");
            valueLabel.setText(Localization.getMessage("parameters.no.value"));
        });

        readParamTasks.add(task);
        Thread thread = new Thread(task, "ParamReadThread");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Binary parameters show only the set and reset buttons. Numeric ones show the input box, the
     * apply button and the range.
     */
    private void displayValueControls(boolean isBinaryValue){
        setBinaryButton.setVisible(isBinaryValue);
        resetBinaryButton.setVisible(isBinaryValue);
        valueInputBox.setVisible(!isBinaryValue);
        writeSingleRoomParamterValueButton.setVisible(!isBinaryValue);
        rangeLabel.setVisible(!isBinaryValue);
    }

    /**
     * Falls back to the no-description text when the resolver returns the generic error message or
     * throws. It also throws for a null parameter, as happens in changeLanguage before anything is
     * selected.
     */
    private String readParameterDescription(RegularParameterDto parameter){
        String info;
        try {
            info = DescriptionResolver.resolveDescriptionByLocal(parameter.getDescriptions());
            if(info.equals(Localization.getMessage("global.message.error")))
                info = Localization.getMessage("parameters.no.description");
        }
        catch (Exception e){
            info = Localization.getMessage("parameters.no.description");
        }
        return info;
    }

    /**
     * Builds one repeat task per press. It runs once at once, then after 650 ms it repeats every
     * 100 ms on the timer thread until release or until the value leaves the range.
     */
    private void continuousInputModification(ValueModification direction){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                String value = PLCParameterValueField.getText();

                // An empty field gives no starting number, so nothing changes.
                if(value == null || value.isEmpty())
                    return;

                RegularParameterDto parameter = editableParamterList.getSelectionModel().getSelectedItem();

                int scale = parameter.getRange().getScale(parameter.getMultiplier());
                // Truncates to the parameter's scale before stepping by one unit at that scale.
                // Example: with scale 1, "2.37" becomes 2.3 and INCREMENT gives 2.4.
                BigDecimal numValue = new BigDecimal(value).setScale(scale, RoundingMode.DOWN);
                numValue = direction == ValueModification.INCREMENT ?
                        numValue.add(BigDecimal.ONE.movePointLeft(scale)) :
                        numValue.subtract(BigDecimal.ONE.movePointLeft(scale));

                // The range is checked on the unscaled integer, so in the example 2.4 is checked
                // as 24. An out-of-range step cancels this task and shows a feedback message
                // instead of writing.
                if (parameter.getRange().isInRange(numValue.movePointRight(scale)))
                    updateInputField(numValue);
                else {
                    cancel();
                    dialogs.showFeedbackMessage("global.message.value.out.of.range");
                }
            }
        };

        inputFieldModificationTasks.add(task);
        timer.schedule(task, 650, 100);
        // This first run happens on the FX thread inside the pressed listener. Later runs come
        // from the timer.
        task.run(); // Apply the first change immediately
    }

    /**
     * The text is set through runLater because the timer thread calls this method.
     */
    private void updateInputField(BigDecimal numValue){
        Platform.runLater(()->{
            if (numValue.scale() == 0) {
                // Whole numbers get an explicit sign. For example, 5 is shown as "+5".
                PLCParameterValueField.setText(String.format("%+1d", numValue.intValue()));
            } else {
                String frmt = "%+." + numValue.scale() + "f";
                // Locale.ROOT forces a dot as the decimal separator, so the next tick can parse
                // the text with new BigDecimal. Example: 1.25 at scale 2 is shown as "+1.25".
                PLCParameterValueField.setText(String.format(Locale.ROOT, frmt, numValue.doubleValue()));
            }
        });
    }

    /**
     * Cancels every pending repeat task, both scheduled and running, then empties the set.
     */
    private void cancelInputModification(){
        inputFieldModificationTasks.forEach(TimerTask::cancel);
        inputFieldModificationTasks.clear();
    }

    /**
     * Sends the given value for the selected parameter of the current room through the parameter
     * editor.
     */
    private void writeSingleParameterValue(String value){
        RegularParameterDto selectedParameter = editableParamterList.getSelectionModel().getSelectedItem();
        parameterEditor.writeSingleRoomParameter(room, selectedParameter, value);
    }

    /**
     * Shows a processing image until a cleanliness change from the properties store sets the real
     * image through onPropertiesChange.
     */
    private void changeCleanlinessPlusPressed(){
        setCleanlinessImage(Images.getProcessingImage());
        room.setCleanliness(Cleanlisness.CLEAN_NOT_CHECKED);
        setCleanliness();
    }

    private void changeCleanlinessMinusPressed(){
        setCleanlinessImage(Images.getProcessingImage());
        room.setCleanliness(Cleanlisness.DIRTY);
        setCleanliness();
    }

    /**
     * The server call runs on a new thread so that the FX thread is not blocked while it waits.
     */
    private void setCleanliness(){
        new Thread(()->ServerCommunicator.setCleanliness(room)).start();
    }

    /**
     * Does nothing without a selection. Otherwise the chosen availability is stored on the room
     * and sent on a new thread.
     */
    private void forceChangeAvailability(){
        if(roomStatusList.getSelectionModel().getSelectedItem()==null)
            return;

        room.setAvailability(roomStatusList.getSelectionModel().getSelectedItem());
        new Thread(() -> ServerCommunicator.setAvailability(room)).start();
    }

    /**
     * Detaching both listeners stops a closed dialog from receiving updates for this room. The
     * value field is then cleared.
     */
    private void close(){
        dialogs.hideMessageDialog();
        dialogs.hideRoomDialog();
        propertiesStore.removeListener(room.getRoomNumber(), propertyChangeListener);
        parametersStore.removeListener(room.getPlcinfo(), paramaterChangeListener);
        resetTextField();
    }

    @Override
    public void changeLanguage() {
        // Wrapped in runLater so that a language switch can be triggered from any thread.
        Platform.runLater(()->{
            monitoringTab.setText(Localization.getMessage("rooms.dialog.tab.monitoring"));
            settingsTab.setText(Localization.getMessage("rooms.dialog.tab.settings"));
            closeButton.setText(Localization.getMessage("global.button.close"));
            forceButton.setText(Localization.getMessage("rooms.dialog.button.force"));

            RegularParameterDto parameter = editableParamterList.getSelectionModel().getSelectedItem();
            parameterInfoLabel.setText(readParameterDescription(parameter));
            cleanlinessSettingsLabel.setText(Localization.getMessage("rooms.info.label.cleanliness"));
            lastValueLabel.setText(Localization.getMessage("rooms.info.label.current.value"));
            availabilitySettingsLabel.setText(Localization.getMessage("rooms.info.label.room.availability"));
            parametersSettingsLabel.setText(Localization.getMessage("rooms.info.label.configurable.parameters"));

            writeSingleRoomParamterValueButton.setText(Localization.getMessage("settings.parameters.button.apply"));
            PLCParameterValueField.setPromptText(Localization.getMessage("settings.parameters.textfield.placeholder.value"));

            // Re-setting the items redraws their text. setAll drops the selection, so it is saved
            // first and restored afterwards.
            Availability selected = roomStatusList.getSelectionModel().getSelectedItem();
            roomStatusList.getItems().setAll(Availability.values());
            roomStatusList.getSelectionModel().select(selected);
        });
    }

    /**
     * Rebuilds the monitoring grid from a fresh server parameter list.
     */
    @Override
    public void reinit() {
        initRoomGrid();
    }
}
