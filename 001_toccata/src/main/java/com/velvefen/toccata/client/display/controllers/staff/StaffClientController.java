/*
 * Runs the staff screen: loads staff members from the server into a sortable table, and lets the
 * user add, edit, delete and filter them by name. Selecting a member fetches the rooms that member
 * can access and splits all known rooms into an available list and an unavailable list; moving
 * rooms between the lists runs Spring-supplied write or delete commands over whitelists built for
 * that member. Card buttons open a shared write dialog driven by the inner StaffCardWriter, which
 * reads the table selection when a card operation starts. Server calls run on background threads
 * or async callbacks, and most widget changes are posted back with Platform.runLater. The
 * editedStaff and editingStaff fields carry an edit from the edit button to the add/save button,
 * and staffTableItemsSize carries the previous row count from one update to the next.
 */
package com.velvefen.toccata.client.display.controllers.staff;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.communication.update.ControllerUpdater;
import com.velvefen.toccata.client.communication.update.Reiniter;
import com.velvefen.toccata.client.display.controllers.key.abs.CardTemplate;
import com.velvefen.toccata.client.display.controllers.key.conc.WriteDialogController;
import com.velvefen.toccata.client.display.controllers.key.conc.WriterController;
import com.velvefen.toccata.client.display.controllers.staff.command.DeleteCommand;
import com.velvefen.toccata.client.display.controllers.staff.command.StaffAccessCommand;
import com.velvefen.toccata.client.display.controllers.staff.command.WriteCommand;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.images.Images;
import com.velvefen.toccata.client.display.validation.FieldValidator;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.utils.TableViewUtils;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.WhiteList;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.log.Log;
import com.velvefen.toccata.resources.model.log.LogType;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.staff.Staff;
import com.velvefen.toccata.resources.model.staff.StaffRole;
import com.velvefen.toccata.resources.sectron.Sectron;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.AnchorPane;
import javafx.stage.WindowEvent;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Controller for Staff JavaFX form
 *
 */
@Component
public class StaffClientController implements Initializable, Polyglot, ControllerUpdater, Reiniter {

    /**
     * Used for every user-facing feedback message, confirm dialog, read dialog and write dialog on
     * this screen.
     */
    @Autowired
    private Dialogs dialogs;
    /**
     * Gives access to other controllers: the rooms controller for the full room list and the
     * writer controller for the card dialog title.
     */
    @Autowired
    private ControllerManager controllerManager;
    @Autowired
    private FieldValidator fieldValidator;
    /**
     * Asked on each add/remove click for a WriteCommand or DeleteCommand bean, so each click gets
     * whatever instance the context hands out.
     */
    @Autowired
    private ApplicationContext applicationContext;
    /**
     * Single card-writing strategy shared by the write, write-with-Sectron and invalidate buttons;
     * its Sectron flag is set just before each write dialog opens.
     */
    @Autowired
    private StaffCardWriter staffCardWriter;

    @FXML
    private AnchorPane staffRoot;
    
    @FXML
    private ImageView usernameImageView;
    @FXML
    private ImageView userlastnameImageView;
    @FXML
    private ImageView emailImageView;
    @FXML
    private ImageView adresaImageView;
    @FXML
    private ImageView telefonImageView;

    @FXML
    private TextField firstnameField;
    @FXML
    private TextField lastnameField;
    @FXML
    private TextField phoneField;
    @FXML
    private TextField emailField;

    @FXML
    private ComboBox<StaffRole> staffRoleList;
    @FXML
    private TableView<Staff> staffTable;
    @FXML
    private TextField filterTextField;
    @FXML
    private ListView<Room> unavailableRoomsList;
    @FXML
    private ListView<Room> availableRoomsList;
    
    @FXML
    private Label staffNameLabel;
    @FXML
    private Label accessLabel;
    @FXML
    private Label cardsLabel;
    @FXML
    private Label staffTableLabel;
    @FXML
    private Label searchLabel;
    @FXML
    private Label newStaffLabel;
    @FXML
    private Label availableRoomsLabel;
    @FXML
    private Label unavailableRoomsLabel;
    @FXML
    private Label writeBtn2ndRow;

    @FXML
    private Button addSingle;
    @FXML
    private Button addAll;
    @FXML
    private Button removeSingle;
    @FXML
    private Button removeAll;
    @FXML
    private Button writeCardButton;
    @FXML
    private Button writeCardAndSectronButton;
    @FXML
    private Button invalidateCardButton;
    @FXML
    private Button staffLostKeyButton;
    @FXML
    private Button readStaffCardButton;
    @FXML
    private Button addStaffButton;
    @FXML
    private Button editButton;
    @FXML
    private Button deleteButton;

    @FXML
    private Tooltip tooltipWrite;
    @FXML
    private Tooltip tooltipWriteSectron;
    @FXML
    private Tooltip tooltipLostKey;
    @FXML
    private Tooltip tooltipInvalidate;
    @FXML
    private Tooltip tooltipRead;
    @FXML
    private Tooltip tooltipEdit;
    @FXML
    private Tooltip tooltipDelete;
    
    // table columns
    private TableColumn<Staff, String> idColumn;
    /**
     * Columns are created in initialize rather than in FXML, and their headers are filled in by
     * changeLanguage.
     */
    private TableColumn<Staff, String> nameColumn;
    private TableColumn<Staff, String> lastNameColumn;
    private TableColumn<Staff, String> typeCol;
    private TableColumn<Staff, String> phoneCol;
    private TableColumn<Staff, String> emailCol;
    /**
     * Staff instance that the next add/save fills from the form. It starts as an empty Staff, so
     * the first add fills that instance. editButtonClicked points it at the table row being
     * edited. completeStaffAddition and deleteButtonClicked set it to null, and after that
     * getStaffFromFields builds a new Staff.
     */
    private Staff editedStaff = new Staff();
    /**
     * Filterable view over the current sorted table data. It is rebuilt by every fillStaffTable
     * call and given a name predicate by filterTextFieldKeyClicked.
     */
    private FilteredList<Staff> filteredData;
    /**
     * Row count from the previous update; determineStaffSelectedIndex compares it with the new
     * count to tell when a row has disappeared.
     */
    private int staffTableItemsSize = 0;
    /**
     * True between a click on edit and the completion of the save; it picks the feedback message
     * and the add/save button label.
     */
    private boolean editingStaff = false;

    /**
     * Adds new Staff member. Data for Staff member are entered into appropriate
     * fields. ComboBox for Staff role is used to choose personnel role.
     */
    private void addNewStaff() {
        // Validation comes first; an invalid form only shows a message and sends nothing to the
        // server.
        if(isStaffFormValid()) {
            Staff staffFromFields = getStaffFromFields();
            if(staffFromFields != null) {
                // The server call runs on a background thread. completeStaffAddition is then
                // called from that thread too, and the UI updates are moved onto the FX
                // thread.
                Thread addNewStaffThread = new Thread(() -> {
                    // Communicate adding new Staff member to server unit.
                    ServerCommunicator.addNewStaff(staffFromFields);
                    // Runs after the server call returns, so the form is cleared only after the
                    // request has been sent.
                    completeStaffAddition();
                });
                addNewStaffThread.start();
            }
        } else {
            dialogs.showFeedbackMessage("global.message.field.validation");
        }
    }
    
    /**
     * Validates the four text fields together; the role combo box is not part of this check.
     */
    private boolean isStaffFormValid() {
        return fieldValidator.validateStaffForm(Arrays.asList(firstnameField, lastnameField,
                phoneField, emailField));
    }

    /**
     * Called from "addNewStaff" method. After new Staff has been set up, some GUI
     * components are updated.
     */
    private void completeStaffAddition() {
        // The message depends on whether an edit was in progress. It is chosen before the flags
        // below are reset, which happens at the end of this method.
        if(editingStaff) {
            dialogs.showFeedbackMessage("global.message.edited.staff");
        } else {
            dialogs.showFeedbackMessage("global.message.new.staff");
        }
        // Widget changes must be on the FX thread because this method runs on the worker thread
        // started in addNewStaff.
        Platform.runLater(() -> {
            // Restores the add label after a save, undoing the save label that editButtonClicked
            // set.
            addStaffButton.setText(Localization.getMessage("guests.button.add.guest"));
            clearFilterTextField();
            clearStaffFields();
        });
        editedStaff = null;
        editingStaff = false;
    }
    
    private void clearFilterTextField() {
        filterTextField.setText("");
    }
    
    private void clearStaffFields() {
        firstnameField.setText("");
        lastnameField.setText("");
        phoneField.setText("");
        emailField.setText("");
    }

    /**
     * Builds the whitelist entries for the given rooms and the selected staff member, then hands
     * them to the command in a single execute call.
     */
    private void executeStaffAccessCommand(List<Room> roomsToExecute, StaffAccessCommand command) {
        List<WhiteList> whitelists = generateWhiteLists(roomsToExecute, command);
        command.execute(whitelists);
    }

    /**
     * Pairs each room that the command accepts with the selected member's unique ID. If no member
     * is selected or the room list is null, the result is empty and the command still receives
     * that empty list.
     */
    private List<WhiteList> generateWhiteLists(List<Room> allRooms, StaffAccessCommand command) {
        Staff selectedStaff = getSelectedStaff();
        List<WhiteList> whitelist = new ArrayList<>();
        if(allRooms != null && selectedStaff != null) {
            for(Room room : allRooms) {
                if(isValidToExecute(room, command)) {
                    whitelist.add(new WhiteList(room, selectedStaff.getUniqueID()));
                }
            }
        }
        return whitelist;
    }

    /**
     * Any exception from the command's check counts as "not valid". Its message is shown through
     * the feedback dialog, and the loop in generateWhiteLists goes on with the next room.
     */
    private boolean isValidToExecute(Room room, StaffAccessCommand command) {
        try {
            return command.isValidToExecute(room);
        } catch(Exception e) {
            e.printStackTrace();
            dialogs.showFeedbackMessage(e.getMessage());
            return false;
        }
    }

    /**
     * Replaces a list's items on the FX thread and keeps the selection by position, not by item.
     * Example: if indices 1 and 3 were selected, the items now at positions 1 and 3 are selected
     * after the reload, even if they are different rooms. With null rooms the list is only
     * cleared.
     */
    private <T> void genericListViewUpdate(ListView<T> genericListView, List<T> rooms) {
        Platform.runLater(() -> {
            // Generically get indexes of selected items.
            List<Integer> selected = new ArrayList<>(genericListView.getSelectionModel().getSelectedIndices());
            genericListView.getItems().clear();
            if(rooms != null) {
                genericListView.setItems(FXCollections.observableArrayList(rooms));
                // Select specific items.
                for(Integer room : selected) {
                    genericListView.getSelectionModel().select(room.intValue());
                }
                genericListView.refresh();
            }
        });
    }

    private Staff getSelectedStaff() {
        return staffTable.getSelectionModel().getSelectedItem();
    }

    /**
     * Handles accordingly both available and unavailable lists and related
     * by updating their data.
     */
    public void updateStaffAccessLists() {
        Staff selectedStaff = getSelectedStaff();
        if(selectedStaff != null) {
            AsyncServerCommunicator.getStaffAccessByRoom(selectedStaff.getUniqueID(),
                    new FutureCallback<HttpResponse>() {

                @Override
                public void completed(HttpResponse result) {
                    // The JSON body is parsed into a list of Room with Gson on the HTTP callback
                    // thread; the UI work happens later in performStaffAccessListsUpdate.
                    List<Room> roomsByStaffAccess = new Gson().fromJson(HTTPUtils.getStringResponse(result),
                                    new TypeToken<ArrayList<Room>>() {
                    }.getType());
                    performStaffAccessListsUpdate(roomsByStaffAccess);
                }

                @Override
                public void failed(Exception ex) {
                }

                @Override
                public void cancelled() {
                }
            });
        }
    }

    /**
     * Removes overlaps between whitelist/available rooms and non-whitelist/
     * unavailable rooms.
     *
     * @param roomsByStaffAccess Whitelist/available rooms to be removed from
     * unavailable rooms list.
     */
    private void performStaffAccessListsUpdate(List<Room> roomsByStaffAccess) {
        // Copies the rooms controller's full list before leaving the callback thread, so removeAll
        // below does not change that controller's own list. Example: all rooms A, B, C and access
        // to B gives available [B] and unavailable [A, C]. removeAll depends on Room equality.
        List<Room> tempAllRooms = new ArrayList<>(controllerManager.getRoomsController().getAllRooms());
        Platform.runLater(() -> {
            if(!roomsByStaffAccess.isEmpty()) {
                tempAllRooms.removeAll(roomsByStaffAccess);
            }
            // The selection is checked again because the user may have cleared it while the
            // request was running.
            if(getSelectedStaff() != null) {
                genericListViewUpdate(availableRoomsList, roomsByStaffAccess);
                genericListViewUpdate(unavailableRoomsList, tempAllRooms);
            }
        });
    }

    /**
     * Clears both unavailable and available rooms lists. Clears staff label.
     * Done when there is no staff selected or there is no staff items in staff
     * table.
     */
    private void clearAccessLists() {
        // Clears both room lists and the name label; it is called when the staff table has become
        // empty.
        unavailableRoomsList.getItems().clear();
        availableRoomsList.getItems().clear();
        staffNameLabel.setText("");
    }

    /**
     * If there is something entered in filter input text field then buttons
     * "edit" and "delete" must be disabled, otherwise they can be re-enabled
     * if previously disabled.
     *
     * @param disable True if to disable components, false if domain components
     * are to be updated and re-enabled.
     */
    private void disableEditable(boolean disable) {
        editButton.setDisable(disable);
        deleteButton.setDisable(disable);
        // Re-enabling also calls update, so clearing the filter reloads the full staff list from
        // the server in place of the filtered view.
        if(!disable) {
            update();
        }
    }

    /**
     * Value are taken from appropriate fields. For editing existing Staff
     * member, check if edited staff is null. edited staff references are the
     * one which are being edited.
     *
     * @return Staff entirely filled with entered data from appropriate fields.
     */
    private Staff getStaffFromFields() {
        // When editing, the form values are written into the existing object, which is the table
        // row itself, and that object is returned. Otherwise a new Staff is built from the same
        // five values.
        if(editedStaff != null) {
            editedStaff.setFirstName(firstnameField.getText());
            editedStaff.setLastName(lastnameField.getText());
            editedStaff.setPhone(phoneField.getText());
            editedStaff.setEmail(emailField.getText());
            editedStaff.setStaffRole(staffRoleList.getSelectionModel().getSelectedItem());
            return editedStaff;
        }
        return new Staff(firstnameField.getText(), lastnameField.getText(), phoneField.getText(),
                emailField.getText(), staffRoleList.getSelectionModel().getSelectedItem());
    }

    /**
     * Enables disabling or enabling all buttons in this form.
     *
     * @param disable True for disabling buttons, false for re-enabling them.
     */
    public void disableButtons(boolean disable) {
        Platform.runLater(() -> {
            addSingle.setDisable(disable);
            addAll.setDisable(disable);
            removeSingle.setDisable(disable);
            removeAll.setDisable(disable);
        });
    }

    /**
     * Called to initialize a controller after its root element has been
     * completely processed.
     *
     * @param location The location used to resolve relative paths for the
     * root object, or null if the location is not known.
     * @param resources The resources used to localize the root object, or null
     * if the root object was not localized.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The id column is kept but hidden. The PropertyValueFactory names must match Staff
        // property getters, or those cells stay empty.
        idColumn = new TableColumn<>();
        idColumn.setCellValueFactory(new PropertyValueFactory<>("id"));
        idColumn.setVisible(false);
        nameColumn = new TableColumn<>();
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("firstName"));
        lastNameColumn = new TableColumn<>();
        lastNameColumn.setCellValueFactory(new PropertyValueFactory<>("lastName"));
        typeCol = new TableColumn<>();
        typeCol.setCellValueFactory(new PropertyValueFactory<>("staffRole"));
        phoneCol = new TableColumn<>();
        phoneCol.setCellValueFactory(new PropertyValueFactory<>("phone"));
        emailCol = new TableColumn<>();
        emailCol.setCellValueFactory(new PropertyValueFactory<>("email"));

        staffTable.getColumns().clear();
        // Email is added before phone, so it appears to the left of phone in the table.
        staffTable.getColumns().addAll(idColumn, nameColumn, lastNameColumn, typeCol, emailCol, phoneCol);
        staffTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        unavailableRoomsList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        availableRoomsList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // Choosing a row shows the member's name and loads their room access. A null selection
        // clears the room lists and label only when the table is empty, so a brief deselection
        // during a reload keeps the lists.
        staffTable.getSelectionModel().selectedItemProperty()
                .addListener((ChangeListener<Staff>) (observable, oldValue, newValue) -> {
                    if(newValue != null) {
                        staffNameLabel.setText(newValue.toString());
                        updateStaffAccessLists();
                    } else {
                        if(staffTable.getItems().isEmpty()) {
                            clearAccessLists();
                            staffNameLabel.setText(Localization.getMessage("nav.label.staff"));
                        }
                    }
                });
        // Starts with the unavailable list cleared until a staff member is selected.
        genericListViewUpdate(unavailableRoomsList, null);
        usernameImageView.setImage(Images.getKorisnikIcon());
        userlastnameImageView.setImage(Images.getLastNameIcon());
        telefonImageView.setImage(Images.getTelefonIcon());
        emailImageView.setImage(Images.getEmailIcon());
        TableViewUtils.preventColumnsResizingAndMoving(staffTable);

        editButton.setOnAction(e -> {
            editButtonClicked();
        });

        // Clicking delete only opens the confirm dialog, and only when a row is selected.
        deleteButton.setOnAction(e -> {
            if(getSelectedStaff() != null) {
                dialogs.showConfirmDialog();
            }
        });

        // Filtering runs when Enter is pressed, not on each keystroke.
        filterTextField.setOnKeyPressed(e -> {
            if(e.getCode().equals(KeyCode.ENTER)) {
                filterTextFieldKeyClicked();
            }
        });
        
        // Both write buttons set the shared writer's Sectron flag right before opening the dialog,
        // because the same StaffCardWriter serves both buttons.
        writeCardButton.setOnAction(e -> {
            if(getSelectedStaff() != null){
                staffCardWriter.alsoWriteSectronBit(false);
                writeCard();
            }
        });
        
        writeCardAndSectronButton.setOnAction(e -> {
            if(getSelectedStaff() != null){
                staffCardWriter.alsoWriteSectronBit(true);
                writeCard();
            }
        });
        
        // Any non-empty filter text disables edit and delete; emptying the field re-enables them
        // and reloads the table.
        filterTextField.textProperty()
                .addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
                    disableEditable(!filterTextField.getText().isEmpty()); // otherwise enabled
                });

        // Single actions use the selected rooms; "all" actions use every item in the source list.
        addSingle.setOnAction(e -> {
            executeStaffAccessCommand(unavailableRoomsList.getSelectionModel().getSelectedItems(),
                    applicationContext.getBean(WriteCommand.class));
        });

        addAll.setOnAction(e -> {
            executeStaffAccessCommand(unavailableRoomsList.getItems(), applicationContext.getBean(WriteCommand.class));
        });

        removeSingle.setOnAction(e -> {
            executeStaffAccessCommand(availableRoomsList.getSelectionModel().getSelectedItems(),
                    applicationContext.getBean(DeleteCommand.class));
        });

        removeAll.setOnAction(e -> {
            executeStaffAccessCommand(availableRoomsList.getItems(), applicationContext.getBean(DeleteCommand.class));
        });
        
        // Invalidation opens the dialog in DELETE mode without checking the table selection;
        // StaffCardWriter.preProcess then returns 0 if nothing is selected.
        invalidateCardButton.setOnAction(e -> {
            controllerManager.getWriterController().setTitle(WriterController.Title.INVALIDATE_CARD);
            dialogs.showWriteDialog(staffCardWriter, CardTemplate.Mode.DELETE);
        });
        
        addStaffButton.setOnAction(e -> {
            addNewStaff();
        });
        
        staffLostKeyButton.setOnAction(e -> {
            staffLostKeyButtonClicked();
        });
        
        readStaffCardButton.setOnAction(e -> {
            dialogs.showReadDialogAndPerformRead();
        });
        
        // Validation, tooltip positioning and localized texts are set up after the handlers, and
        // changeLanguage also fills the role combo box.
        configValidation();
        initializeTooltips();
        changeLanguage();
    }
    
    /**
     * Callers check for a selection first; the dialog title is the member's first and last name
     * joined by one space.
     */
    private void writeCard() {
        String staffName = getSelectedStaff().getFirstName() + " " + getSelectedStaff().getLastName();
        controllerManager.getWriterController().setTitle(WriterController.Title.CARD_FOR_SAFF, staffName);
        dialogs.showWriteDialog(staffCardWriter, CardTemplate.Mode.WRITE);
    }
    
    /**
     * Shows the write-with-Sectron button only while the Sectron service is active. Setting
     * managed to false also removes the button from layout, so it leaves no gap.
     */
    public void configSectronControls(){
        Platform.runLater(() -> {
            writeCardAndSectronButton.setDisable(!Sectron.serviceIsActive);
            writeCardAndSectronButton.setVisible(Sectron.serviceIsActive);
            writeCardAndSectronButton.setManaged(Sectron.serviceIsActive);
        });
    }
    
    /**
     * Name fields get FALSE and phone and email get TRUE under FieldValidator.KEY, a flag that the
     * validator reads. The pattern "\\w*" accepts only word characters, including the empty
     * string.
     */
    private void configValidation() {
        firstnameField.getProperties().put(FieldValidator.KEY, Boolean.FALSE);
        lastnameField.getProperties().put(FieldValidator.KEY, Boolean.FALSE);
        phoneField.getProperties().put(FieldValidator.KEY, Boolean.TRUE);
        emailField.getProperties().put(FieldValidator.KEY, Boolean.TRUE);

        fieldValidator.addValidationChecker(firstnameField, "\\w*");
        fieldValidator.addValidationChecker(lastnameField, "\\w*");
        fieldValidator.addValidation(filterTextField, "\\w*");

        configValidationIndicatorClearing();
    }
    
    /**
     * Resets the name fields' border to the default color when the screen is removed from its
     * parent or when a name field gains focus, which clears any validation styling left on it.
     */
    private void configValidationIndicatorClearing() {
        staffRoot.parentProperty().addListener(
                (ChangeListener<Parent>) (observable, oldParent, newParent) -> {
            if(newParent == null) {
                firstnameField.setStyle("-fx-border-color: #d4d3d1;");
                lastnameField.setStyle("-fx-border-color: #d4d3d1;");
            }
        });
        
        firstnameField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue){
                firstnameField.setStyle("-fx-border-color: #d4d3d1;");
            }
        });
        
        lastnameField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue){
                lastnameField.setStyle("-fx-border-color: #d4d3d1;");
            }
        });
    }
    
    /**
     * Reports the lost key to the server on a worker thread with the selected member's unique ID,
     * then refreshes room access and shows a message on the FX thread. Errors are only printed.
     * The access lists are also requested right after the thread starts, independent of the server
     * call.
     */
    private void staffLostKeyButtonClicked() {
        if(getSelectedStaff() != null) {
            Thread deactivateCardThread = new Thread(() -> {
                try {
                    ServerCommunicator.staffLostKey(getSelectedStaff().getUniqueID());
                    // Refresh rooms lists to reflect the remaining room access.
                    updateStaffAccessLists();
                    Platform.runLater(() -> {
                        dialogs.showFeedbackMessage("staff.message.lost.key");
                    });
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            });
            deactivateCardThread.start();
            updateStaffAccessLists();
        }
    }

    /**
     * Filters staff table by first or last name when Enter is pressed in the
     * filter field and the entered text is valid.
     */
    private void filterTextFieldKeyClicked() {
        // The predicate lower-cases both the search text and the names, so matching ignores case.
        // Example: "AN" becomes "an" and matches any first or last name that contains "an" in any
        // case.
        if(filterTextInputIsValid()) {
            filteredData.setPredicate(staff -> {
                String searchWord = filterTextField.getText().toLowerCase();
                return (staff.getFirstName().toLowerCase().contains(searchWord)
                        || staff.getLastName().toLowerCase().contains(searchWord));
            });
            // Wraps the filtered view in a new SortedList bound to the table's comparator, so
            // column sorting still works while filtering.
            SortedList<Staff> sortedData = new SortedList<>(filteredData);
            sortedData.comparatorProperty().bind(staffTable.comparatorProperty());
            staffTable.setItems(sortedData);
        }
    }
    
    /**
     * Reuses the validation pattern registered for the filter field, so only word characters are
     * accepted.
     */
    private boolean filterTextInputIsValid() {
        return fieldValidator.validateFields(Collections.singletonList(filterTextField));
    }

    /**
     * Moves the selection up by one when the list got shorter and the selected row is not the
     * first one. Example: 5 rows before, 4 now, index 3 selected gives 2; index 0 stays 0; an
     * equal or larger list keeps the index.
     */
    private int determineStaffSelectedIndex(int staffSize) {
        return staffSize < staffTableItemsSize && staffTable.getSelectionModel().getSelectedIndex() > 0
                ? staffTable.getSelectionModel().getSelectedIndex() - 1 : staffTable.getSelectionModel().getSelectedIndex();
    }

    public void deleteButtonClicked() {
        dialogs.showConfirmDialog();
        // The row is read on the FX thread before the worker starts, so the worker deletes by that
        // member's id even if the selection changes meanwhile.
        Staff staff = getSelectedStaff();
        if(staff != null) {
            // clear entered data into text fields
            clearStaffFields();
            editedStaff = null;
            new Thread(() -> {
                try {
                    Boolean response = ServerCommunicator.deleteStaff(staff.getId());
                    completeStaffDeletion(response);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }).start();
        }
    }

    private void completeStaffDeletion(HttpResponse response) {
        boolean success = HTTPUtils.getBooleanResponse(response);
        if(staffTable != null) {
            staffTable.refresh();
        }
        dialogs.showFeedbackMessage(success ? "feedback.table.label.sucessful"
                : "feedback.table.label.unsucessful");
    }

    /**
     * The table refresh is posted to the FX thread because this runs on the delete worker thread.
     * The boolean picks the success or failure message.
     */
    private void completeStaffDeletion(Boolean success) {
        if(staffTable != null) {
            Platform.runLater(() -> staffTable.refresh());
        }
        dialogs.showFeedbackMessage(success ? "feedback.table.label.sucessful"
                : "feedback.table.label.unsucessful");
    }

    /**
     * Copies the selected member into the form, selects their role, and switches the add button
     * label to save. editedStaff points at the row itself, so the save in addNewStaff changes that
     * object in place.
     */
    private void editButtonClicked() {
        Staff staff = getSelectedStaff();
        if(staff != null) {
            editingStaff = true;
            firstnameField.setText(staff.getFirstName());
            lastnameField.setText(staff.getLastName());
            phoneField.setText(staff.getPhone());
            emailField.setText(staff.getEmail());
            staffRoleList.getSelectionModel().select(staff.getStaffRole());
            editedStaff = staff;
            Platform.runLater(() -> {
                addStaffButton.setText(Localization.getMessage("settings.button.save"));
            });
        }
    }
    
    /**
     * Method for manually aligning tooltip. Required to target the exact
     * x & y position, this is mostly used when tooltip is already defined from a Button
     * that has some ImageView.
     */
    private void initializeTooltips() {
        // Each tooltip is moved next to its button once shown: write, Sectron write, lost key,
        // invalidate and read sit 4 px right of the button's right edge, raised 1 or 7 px.
        tooltipWrite.setOnShown((WindowEvent e) -> {
            Bounds bounds = writeCardButton.localToScreen(writeCardButton.getBoundsInLocal());
            tooltipWrite.setX(bounds.getMaxX() + 4);
            tooltipWrite.setY(bounds.getMinY() - 1);
        });
        
        tooltipWriteSectron.setOnShown((WindowEvent e) -> {
            Bounds bounds = writeCardAndSectronButton.localToScreen(writeCardAndSectronButton.getBoundsInLocal());
            tooltipWriteSectron.setX(bounds.getMaxX() + 4);
            tooltipWriteSectron.setY(bounds.getMinY() - 1);
        });
        tooltipLostKey.setOnShown((WindowEvent e) -> {
            Bounds bounds = staffLostKeyButton.localToScreen(staffLostKeyButton.getBoundsInLocal());
            tooltipLostKey.setX(bounds.getMaxX() + 4);
            tooltipLostKey.setY(bounds.getMinY() - 7);
        });
        tooltipInvalidate.setOnShown((WindowEvent e) -> {
            Bounds bounds = invalidateCardButton.localToScreen(invalidateCardButton.getBoundsInLocal());
            tooltipInvalidate.setX(bounds.getMaxX() + 4);
            tooltipInvalidate.setY(bounds.getMinY() - 7);
        });
        
        tooltipRead.setOnShown((WindowEvent e) -> {
            Bounds bounds = readStaffCardButton.localToScreen(readStaffCardButton.getBoundsInLocal());
            tooltipRead.setX(bounds.getMaxX() + 4);
            tooltipRead.setY(bounds.getMinY() - 7);
        });
        
        // Edit and delete tooltips sit 15 px left of the button's left edge and 50 px above its
        // top.
        tooltipEdit.setOnShown((WindowEvent e) -> {
            Bounds bounds = editButton.localToScreen(editButton.getBoundsInLocal());
            tooltipEdit.setX(bounds.getMinX() - 15);
            tooltipEdit.setY(bounds.getMinY() - 50);
        });
        
        tooltipDelete.setOnShown((WindowEvent e) -> {
            Bounds bounds = deleteButton.localToScreen(deleteButton.getBoundsInLocal());
            tooltipDelete.setX(bounds.getMinX() - 15);
            tooltipDelete.setY(bounds.getMinY() - 50);
        });
    }
    
    @Override
    public void changeLanguage() {
        Platform.runLater(() -> {
            firstnameField.setPromptText(Localization.getMessage("guests.textfield.placeholder.name"));
            lastnameField.setPromptText(Localization.getMessage("guests.guest.textfield.placeholder.lastname"));
            phoneField.setPromptText(Localization.getMessage("guests.textfield.placeholder.phone"));
            emailField.setPromptText(Localization.getMessage("guests.textfield.placeholder.email"));
            
            nameColumn.setText(Localization.getMessage("staff.table.column.name"));
            lastNameColumn.setText(Localization.getMessage("staff.table.column.lastname"));
            typeCol.setText(Localization.getMessage("staff.table.column.function"));
            emailCol.setText(Localization.getMessage("staff.table.column.email"));
            phoneCol.setText(Localization.getMessage("staff.table.column.phone"));

            accessLabel.setText(Localization.getMessage("staff.label.access"));
            cardsLabel.setText(Localization.getMessage("global.label.cards"));
            staffTableLabel.setText(Localization.getMessage("staff.label.staff.table"));
            searchLabel.setText(Localization.getMessage("staff.label.search"));
            newStaffLabel.setText(Localization.getMessage("staff.label.add.staff"));
            availableRoomsLabel.setText(Localization.getMessage("tempkey.label.available.list"));
            unavailableRoomsLabel.setText(Localization.getMessage("tempkey.label.unavailable.list"));
            
            // The add button text follows editingStaff, so a language change during an edit keeps
            // the save label.
            addStaffButton.setText(Localization.getMessage(!editingStaff ? "guests.button.add.guest" : "settings.button.save"));
            writeCardButton.setText(Localization.getMessage("staff.button.write"));
            writeCardAndSectronButton.setText(Localization.getMessage("staff.button.write"));
            writeBtn2ndRow.setText(Localization.getMessage("sectron.button"));
            invalidateCardButton.setText(Localization.getMessage("staff.button.invalidate"));
            staffLostKeyButton.setText(Localization.getMessage("staff.button.lost.key"));
            readStaffCardButton.setText(Localization.getMessage("staff.button.read"));
            
            // Reloading the role values and selecting the first one also resets any role already
            // chosen in the form.
            staffRoleList.getItems().setAll(StaffRole.values());
            staffRoleList.getSelectionModel().selectFirst();
            
            if(staffTable.getSelectionModel().getSelectedItem() == null) {
                staffNameLabel.setText(Localization.getMessage("nav.label.staff"));
            }
            
            staffTable.setPlaceholder(new Label(Localization.getMessage("global.table.placeholder")));
            staffTable.refresh();

            tooltipWrite.setText(Localization.getMessage("global.button.write.tooltip"));
            tooltipWriteSectron.setText(Localization.getMessage("global.button.writeSectron.tooltip"));
            tooltipLostKey.setText(Localization.getMessage("staff.button.lost.key.tooltip"));
            tooltipInvalidate.setText(Localization.getMessage("global.button.invalidate.tooltip"));
            tooltipRead.setText(Localization.getMessage("global.button.read.tooltip"));
            tooltipEdit.setText(Localization.getMessage("global.button.edit"));
            tooltipDelete.setText(Localization.getMessage("global.button.delete"));
        });
    }
    
    /**
     * Wraps the server list in a SortedList bound to the table comparator, shows it, and restores
     * the selection by index. filteredData is rebuilt over the same sorted data so a later filter
     * starts from the fresh list. Null input does nothing.
     */
    private void fillStaffTable(List<Staff> staff, int selectedIndex) {
        if(staff != null && staffTable != null) {
            ObservableList<Staff> data = FXCollections.observableArrayList(staff);
            SortedList<Staff> sortedData = new SortedList<>(data);
            sortedData.comparatorProperty().bind(staffTable.comparatorProperty());
            staffTable.setItems(sortedData);
            staffTable.getSelectionModel().select(selectedIndex);
            filteredData = new FilteredList<>(sortedData);
        }
    }

    @Override
    public void update() {
        // Fetches all staff asynchronously; parsing and table changes run on the FX thread.
        // Failure and cancellation are ignored, so the table keeps its old rows.
        AsyncServerCommunicator.getStaff(new FutureCallback<HttpResponse>() {

            @Override
            public void completed(HttpResponse result) {
                Platform.runLater(() -> {
                    List<Staff> staff = new Gson().fromJson(HTTPUtils.getStringResponse(result),
                            new TypeToken<ArrayList<Staff>>() {
                    }.getType());
                    // The table is refilled only while the filter is empty, so an update never
                    // replaces a filtered view.
                    if(filterTextField != null && filterTextField.getText().isEmpty()) {
                        int selectedIndex = 0;
                        if(staffTable != null && staffTable.getSelectionModel().getSelectedIndex() != -1) {
                            // The selected index is worked out before staffTableItemsSize is
                            // overwritten, because determineStaffSelectedIndex compares the new
                            // size with the old one.
                            selectedIndex = determineStaffSelectedIndex(staff.size());
                        }
                        // Access lists are requested for the row selected before the refill, since
                        // fillStaffTable changes the selection afterwards.
                        updateStaffAccessLists();
                        staffTableItemsSize = staff.size();
                        fillStaffTable(staff, selectedIndex);
                    }
                });
            }

            @Override
            public void failed(Exception ex) {
            }

            @Override
            public void cancelled() {
            }
        });
    }
    
    @Override
    public Class<?> getControllerClass() {
        // Returns the Staff model class as this controller's ControllerUpdater class.
        return Staff.class;
    }

    @Override
    public void reinit() {
        // Empties both room lists on the FX thread; the staff table and form are left unchanged.
        Platform.runLater(() -> {
            unavailableRoomsList.getItems().clear();
            availableRoomsList.getItems().clear();
        });
    }

    /**
     * Card-writing strategy for this screen. It is non-static, so it reads the enclosing
     * controller's table selection. Most callbacks forward to the shared WriteDialogController;
     * preProcess and verificationSucess add staff-specific behavior.
     */
    @Component
    class StaffCardWriter extends CardTemplate {
        
        private Staff selectedStaff;
        @Autowired
        private WriteDialogController generalWriter;

        @Override
        public void disableDuringProcess() {
            generalWriter.disableDuringProcess();
        }

        @Override
        public void enableAfterProcess() {
            generalWriter.enableAfterProcess();
        }

        /**
         * Stores the selected member for use in verificationSucess and returns their unique ID as
         * the value for the card operation. It returns 0 when nothing is selected, and in that
         * case the stored member is not cleared.
         */
        @Override
        public long preProcess() {
            if(getSelectedStaff() != null) {
                selectedStaff = getSelectedStaff();
                if(selectedStaff != null) {
                    return selectedStaff.getUniqueID();
                } else {
                    return 0;
                }
            }
            return 0;
        }

        @Override
        public void reset() {
            generalWriter.reset();
        }

        @Override
        public void cardMissingFailure() {
            generalWriter.cardMissingFailure();
        }

        @Override
        public void cardPresent() {
            generalWriter.cardPresent();
        }

        @Override
        public void communicationSuccess() {
            generalWriter.communicationSuccess();
        }

        /**
         * In WRITE mode, registers a new card for the member stored by preProcess, with the card
         * type taken from their role. In DELETE mode, it logs a card-disable entry. In both modes,
         * the dialog's own success handling runs last.
         */
        @Override
        public void verificationSucess() {
            Staff selectedStaff = this.selectedStaff;
            if(selectedStaff != null && mode == Mode.WRITE) {
                ServerCommunicator.addNewCard(
                        new Card(this.selectedStaff.getUniqueID(), selectedStaff, this.selectedStaff.getStaffRole().getCardType()),
                        new Gson());
            }
            if(mode == Mode.DELETE) {
                try {
                    // A JSON error while building the log request is only printed, and the dialog
                    // still reports success.
                    AsyncServerCommunicator.addLog(new Log(LogType.CARD_DISABLE.getDescription(), LogType.CARD_DISABLE));
                } catch(JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            generalWriter.verificationSucess();
        }

        @Override
        public void communicationFailure() {
            generalWriter.communicationFailure();
        }

        @Override
        public void verificationFailure() {
            generalWriter.verificationFailure();
        }
    }
}
