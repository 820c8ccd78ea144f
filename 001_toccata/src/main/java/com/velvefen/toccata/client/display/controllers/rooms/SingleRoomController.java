/*
 * Shows one room as a tile. It loads Room.fxml with itself as controller, binds the compact labels
 * to fixed parameter names, then redraws a label whenever the store reports a change to that
 * parameter for this room's PLC. The filter bar decides whether the single large label or the
 * compact group is visible. Alarm parameters make the room label blink through one shared daemon
 * Timer, with one task kept per parameter name. UI updates go through Platform.runLater so they
 * run on the FX thread whichever thread calls in; room-dependent methods need init to have run
 * first.
 */
package com.velvefen.toccata.client.display.controllers.rooms;

import com.velvefen.toccata.client.display.controllers.DialogInfoNodeController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.drawer.ComparableImage;
import com.velvefen.toccata.client.display.filter.init.FilterBarManager;
import com.velvefen.toccata.client.update.store.RoomParametersStore;
import com.velvefen.toccata.client.update.store.RoomPropertiesStore;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.util.ParameterUtils;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.util.directories.DirectoryResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.MapChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SingleRoomController {

    /**
     * Key in each Label's properties map under which the name of the parameter that label shows is
     * stored; getLabel and drawParameter read it back.
     */
    private static String PARAMETER_NAME = "PARAMETER_NAME";

    private static final String CELSIOUS = "°C";

    private static final Logger log = LoggerFactory.getLogger(SingleRoomController.class);

    @Autowired
    private Dialogs dialogs;
    @Autowired
    private RoomPropertiesStore propertiesStore;
    @Autowired
    private RoomParametersStore parametersStore;
    @Autowired
    private FilterBarManager filterBar;

    @FXML
    private VBox root;

    @FXML
    private Label lblRoom;

    @FXML
    private Label lblParameter0;

    @FXML
    private Label lblParameter1;

    @FXML
    private Label lblParameter2;

    @FXML
    private Label lblParameter3;

    @FXML
    private Label lblParameterBig;

    @FXML
    private VBox compactParameters;

    /**
     * Filled by initialize with all five parameter labels; lblParameterBig only matches in
     * getLabel once a filter toggle has given it a name.
     */
    final List<Label> parameterLabels = new ArrayList<>(6);

    @Deprecated
    private Room room;

    private ChangeListener<Toggle> filterListener;

    // blinking stuff
    private final Timer timer = new Timer("Blinker", true);
    /**
     * Holds one running task per alarming parameter; a key being present means its task is already
     * scheduled on the timer.
     */
    private final Map<String, TimerTask> blinkTasksByParameterName = new HashMap<>();

    /**
     * To be called externally. Initializes the controller as well and links it with a room.
     * @param room
     */
    public void init(Room room) {
        // copy room locally
        this.room = room;

        // initialize the controller
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/Room.fxml"));
        // Must come before load so the FXML fields are injected into this instance and initialize
        // is called on it.
        loader.setController(this);

        try {
            loader.load();
        } catch (IOException ex) {
            log.error("Unable to load Room.fxml", ex);
        }

        // create and register filter listener
        filterListener = this::onFilterChange;

        // Registered after loading so change callbacks find the labels already injected and named.
        parametersStore.registerListener(room.getPlcinfo(), this::onParametersChange);

        filterBar.registerListener(filterListener);
    }

    @FXML
    private void initialize() {
        // Order matters only for lookup; lblParameterBig has no name yet, so getLabel's equals
        // check skips it.
        parameterLabels.addAll(Arrays.asList(lblParameter0, lblParameter1, lblParameter2, lblParameter3, lblParameterBig));
        // Names are matched to labels 0 to 3 by position in allocateParameters.
        allocateParameters(Arrays.asList("MUR", "DND", "Fans", "RoomClean"));
    }

    @FXML
    private void roomClicked() {
        dialogs.showRoomInfoDialog(room);
    }
    
    private void onPropertiesChange (MapChangeListener.Change<? extends String, ? extends Object> change) {
        log.debug("Property {} in room {} changed value to {}", change.getKey(), room.getRoomNumber(), change.getValueAdded());
    }

    private void onParametersChange(MapChangeListener.Change<? extends String, ? extends String> change) {
        log.debug("Parameter {} in room {} changed value to {}", change.getKey(), room.getRoomNumber(), change.getValueAdded());

        // updating parameters of this room
        RegularParameterDto parameter = this.parametersStore.getParameterDetails(change.getKey());

        //ignore non-intersting parameters (temp)
        if (parameter == null) {
            return;
        }

        // getAlarm is a Boolean, so the null check avoids an unboxing NullPointerException;
        // setBlinking then starts or stops blinking depending on the current value.
        if (parameter.getAlarm() != null && parameter.getAlarm()) {
            setBlinking(parameter);
        }

        // Labels that carry no name or a different name are left untouched.
        getLabel(parameter.getName()).ifPresent(this::drawParameter);
    }

    private void onFilterChange(ObservableValue<? extends Toggle> group, Toggle old, Toggle selected) {
        // A deselected toggle group reports null, which fails instanceof and shows the compact
        // labels again.
        if (selected instanceof ToggleButton) {
            // The toggle's user data is used as the parameter name, so later changes to that
            // parameter are also routed to the big label.
            lblParameterBig.getProperties().put(PARAMETER_NAME, selected.getUserData());
            // The label is drawn before it is made visible, so it does not first appear with stale
            // content.
            this.drawParameter(lblParameterBig);

            lblParameterBig.setVisible(true);

            compactParameters.setVisible(false);
        } else {
            lblParameterBig.getProperties().remove(PARAMETER_NAME);

            compactParameters.setVisible(true);
            lblParameterBig.setVisible(false);
        }
    }

    private Optional<Label> getLabel (String parameterName) {
        return parameterLabels.stream()
                .filter(label -> parameterName.equals(label.getProperties().get(PARAMETER_NAME)))
                .findAny();
    }

    private void drawParameter (Label parameterLabel) {
        String parameterName = (String)parameterLabel.getProperties().get(PARAMETER_NAME);

        RegularParameterDto parameter = this.parametersStore.getParameterDetails(parameterName);

        //ignore parameters we haven't selected on the filters
        if (parameter == null) {
            return;
        }

        // The value is read per PLC, so each room tile shows its own reading of the same
        // parameter.
        String parameterValue = this.parametersStore.getParameterValue(this.getPlcInfo(), parameterName);

        // node is for graphics
        if(parameter.getStates() != null && !parameter.getStates().isEmpty()){
            // Parameters with states are shown as images: resolveImage picks an image path for the
            // value, and the label's graphic is assumed to be an ImageView.
            Platform.runLater(() -> {
                parameterLabel.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
                ((ImageView) parameterLabel.getGraphic()).setImage(getImageFromString(
                        ParameterUtils.resolveImage(parameter, parameterValue)));
            });
        } else {

            String unit = parameter.getValueUnit();

            // for text
            Platform.runLater(()->{
                parameterLabel.setContentDisplay(ContentDisplay.TEXT_ONLY);

                String value;

                // adjust value - take only 2 characters
                if (parameterValue == null || parameterValue.isEmpty()) {
                    // A missing value is shown as "0".
                    value = "0";
                } else {
                    value = parameterValue.trim();
                }

                // "23.5" shows as "23", "-125" as "-12" and "1000" as "10"; only the exact string
                // "100" keeps all three characters.
                value = DialogInfoNodeController.shownValue(value);

                String unitString = unit;
                // Null, empty, "C" or "c" all show as °C, so value "23" with unit null becomes
                // "23°C" while unit "%" gives "23%".
                if (unit == null || unit.isEmpty() || unit.equalsIgnoreCase("C")) {
                    unitString = CELSIOUS;
                }

                parameterLabel.setText(value + unitString);
            });
        }
    }

    private void setBlinking(RegularParameterDto parameter) {
        String value = this.parametersStore.getParameterValue(this.getPlcInfo(), parameter.getName());

        // Only the exact string "1" starts blinking; any other value stops it and restores the
        // room number. A null value also stops it.
        if ("1".equals(value)) {
            // turn on blinking
            // get blink task (or create if it doesn't exist)
            String message = parameter.getName();

            // Checked before computeIfAbsent, because computeIfAbsent returns the task whether it
            // was just created or already stored.
            boolean alreadyBlinking = blinkTasksByParameterName.containsKey(parameter.getName());
            // The parameter name doubles as the text flashed in the room label.
            TimerTask blinkTask = blinkTasksByParameterName.computeIfAbsent(parameter.getName(), (key) -> createBlinkTask(message));

            // Scheduling a task that is already scheduled or cancelled makes Timer throw
            // IllegalStateException, so only a newly created task is scheduled.
            if (!alreadyBlinking) {
                // Runs immediately and then every 1000 ms, so the name and the room number
                // alternate one second each.
                timer.schedule(blinkTask, 0, 1000);
            }
        } else {
            // turn off blinking
            TimerTask blinkTask = blinkTasksByParameterName.remove(parameter.getName());

            // A parameter that never blinked has no task, but the label is still reset below.
            if (blinkTask != null) {
                blinkTask.cancel();
                // purge drops cancelled tasks from the timer's queue.
                timer.purge();
            }

            // urgent state expires, display old value
            Platform.runLater(() -> {
                // If another parameter is still blinking, its task switches the label again on its
                // next tick.
                lblRoom.setText(String.valueOf(getRoomNumber()));
                lblRoom.setTextFill(Color.BLACK);
            });
        }
    }

    /**
     * Each tick flips lblRoom by comparing its current text with the message: the message goes
     * red, and anything else goes back to the black room number. Several tasks share the same
     * label, so their ticks interleave.
     */
    private TimerTask createBlinkTask(final String message) {
        return new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(() -> {
                    if (lblRoom.getText().equals(message)) {
                        // switch back to original state
                        lblRoom.setText(String.valueOf(getRoomNumber()));
                        lblRoom.setTextFill(Color.BLACK);
                    } else {
                        // switch to message state
                        lblRoom.setText(message);
                        lblRoom.setTextFill(Color.RED);
                    }
                });
            }
        };
    }

    /**
     * Needs at least four entries; extra entries are ignored and lblParameterBig is not assigned
     * here.
     */
    private void allocateParameters (List<String> parameters) {
        lblParameter0.getProperties().put(PARAMETER_NAME, parameters.get(0));
        lblParameter1.getProperties().put(PARAMETER_NAME, parameters.get(1));
        lblParameter2.getProperties().put(PARAMETER_NAME, parameters.get(2));
        lblParameter3.getProperties().put(PARAMETER_NAME, parameters.get(3));
    }

    // <editor-fold defaultstate="collapsed" desc="un-reworked stuff">
    void setFilterParameter(String filterParameter) {
    }

    void setDrawer(Drawer1 drawer){
    }

    public Label getTextDisplay() {
        return null;
    }

    public ImageView getRoomIcon() {
        return null;
    }

    @Deprecated
    public Room getRoom() {
        return room;
    }

    public int getRoomNumber() {
        // Depends on room set by init; calling earlier dereferences null.
        return this.room.getRoomNumber();
    }

    public PLCinfo getPlcInfo() { return this.room.getPlcinfo(); }

    VBox getRoot() {
        return root;
    }
    
    /**
     * Builds the path by appending imagePath to the statuses directory. On any exception it prints
     * the trace and returns null, so the ImageView ends up showing no image.
     */
    static ComparableImage getImageFromString(String imagePath) {
        try {
            return new ComparableImage(DirectoryResolver.getStatusesClientPath() + imagePath);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    // </editor-fold>
}
