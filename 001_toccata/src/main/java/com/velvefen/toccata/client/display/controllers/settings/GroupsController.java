/*
 * A Spring-managed JavaFX controller that lets the user create, rename, delete and fill room
 * groups stored on a server. A combo box lists a GLOBAL entry first, then the sorted group names.
 * Choosing an entry splits all known room numbers into an "out" list and an "in" list. Create,
 * rename and room edits go through AsyncServerCommunicator, and each reply's full group list
 * replaces roomGroups before updateChoiceItems rebuilds the combo box on the FX thread and
 * reselects a group. refreshGroups loads the room numbers and groups; until then only GLOBAL is
 * offered and the lists are empty.
 */
package com.velvefen.toccata.client.display.controllers.settings;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.controllers.abs.PromptCaller;
import com.velvefen.toccata.client.display.controllers.rooms.RoomsController;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.room.grouping.RoomGroupDTO;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.AnchorPane;
import javafx.util.StringConverter;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.stereotype.Component;

@Component
public class GroupsController implements PromptCaller {

    @Autowired
    private RoomsController roomsController;
    @Autowired
    private Dialogs dialogs;

    private final Logger log = LoggerFactory.getLogger(GroupsController.class);
    private final ObjectMapper jackson = Jackson2ObjectMapperBuilder.json().build();
    /**
     * Item value for the pseudo-group that shows every room as "in" with editing locked; the
     * converter swaps it for localized text when displayed.
     */
    private final String GLOBAL = "GLOBAL";
    /**
     * Prefix for generated names such as "Group 1".
     */
    private final String NAME_BASE = "Group ";
    /**
     * Snapshot of room numbers taken in refreshGroups; both lists are rebuilt from it.
     */
    private final List<Integer> allRoomNumbers = new ArrayList<>();
    /**
     * Local mirror of the server's groups, replaced wholesale after each server reply; name
     * lookups against it ignore case.
     */
    private final ObservableList<RoomGroupDTO> roomGroups = FXCollections.observableArrayList();
    /**
     * Buttons locked while GLOBAL is shown or an update is pending; btnNew and btnManage are not
     * in this set.
     */
    private final Set<Node> nodesToDisable = new HashSet<>();

    @FXML
    private AnchorPane groupEditingContainer;
    @FXML
    private ComboBox<String> choiceRoomGroup;
    @FXML
    private Label lblManagement, lblGroupName, lblApply, lblOut, lblIn;
    @FXML
    private Button btnManage, btnNew, btnRename, btnDelete, btnAddSingle, btnAddAll,
            btnRemoveSingle, btnRemoveAll;
    @FXML
    private ListView<Integer> outRoomsList, inRoomsList;

    @FXML
    private void initialize() {
        // Hidden and unmanaged together, so the editing panel takes no layout space until
        // togleGroupsManagement shows it.
        groupEditingContainer.setVisible(false);
        groupEditingContainer.setManaged(false);
        choiceRoomGroup.setConverter(new StringConverter<String>() {
            @Override
            public String toString(String object) {
                // Only the sentinel is translated; real group names are shown as they are, and
                // fromString throws, so this converter only turns items into text.
                if (object.equals(GLOBAL)) {
                    return Localization.getMessage("settings.parameters.groups.global");
                }
                return object;
            }

            @Override
            public String fromString(String string) {
                throw new NotImplementedException();
            }
        });
        // GLOBAL is the only choice until refreshGroups brings the server's groups.
        choiceRoomGroup.getItems().setAll(GLOBAL);

        nodesToDisable.addAll(Arrays.asList(btnRename, btnDelete,
                btnAddSingle, btnAddAll, btnRemoveSingle, btnRemoveAll));
        // Editing starts locked because no real group is selected yet.
        disableEditing(true);
    }

    @FXML
    private void togleGroupsManagement() {
        boolean status = groupEditingContainer.isVisible();
        // Flips visibility and managed status together so hiding also frees the space.
        groupEditingContainer.setVisible(!status);
        groupEditingContainer.setManaged(!status);
    }

    @FXML
    private void onRoomGroupSelected() {
        String selected = choiceRoomGroup.getSelectionModel().getSelectedItem();
        // Replacing the items clears the selection and fires this; updateChoiceItems selects again.
        if (selected == null) {
            return;
        }
        lblGroupName.setText(selected);
        // GLOBAL lists every room as "in" and locks editing, so the pseudo-group itself is never
        // edited.
        if (selected.equals(GLOBAL)) {
            outRoomsList.getItems().clear();
            inRoomsList.getItems().setAll(allRoomNumbers);
            choiceRoomGroup.requestFocus();
            disableEditing(true);
        } else {
            // get() relies on the selected name matching a group, which holds because the items
            // come from groupNames().
            Integer[] roomNumbersInGroup = ArrayUtils.toObject(
                    getSelectedGroup().get().getRoomNumbers());
            // Out list is all rooms minus the group's rooms, e.g. all [1,2,3,4] with group [4,2]
            // gives out [1,3] and, after sorting, in [2,4].
            outRoomsList.getItems().setAll(allRoomNumbers);
            outRoomsList.getItems().removeAll(roomNumbersInGroup);
            inRoomsList.getItems().setAll(roomNumbersInGroup);
            inRoomsList.getItems().sort(null);
            choiceRoomGroup.requestFocus();
            disableEditing(false);
        }
    }

    @FXML
    private void createNewGroup() {
        // Blocks repeated clicks while the request runs; each of the three callbacks re-enables
        // it.
        btnNew.setDisable(true);
        final RoomGroupDTO newGroup = new RoomGroupDTO();
        // The generated name is free among current groups, ignoring case.
        newGroup.setName(generateNewName());
        AsyncServerCommunicator.createRoomGroup(newGroup, new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                // If parsing fails this empty list is kept, so roomGroups is emptied rather than
                // left as it was.
                List<RoomGroupDTO> groupsFromServer = Collections.emptyList();
                String response = HTTPUtils.getStringResponse(result);

                try {
                    groupsFromServer = jackson.readValue(response,
                            new TypeReference<List<RoomGroupDTO>>() {
                            });
                } catch (Exception ex) {
                    log.error("Error while fetching room groups from server", ex);
                }
                roomGroups.setAll(groupsFromServer);
                // Reselects by the new group's name; if the reply lacks it, the empty-selection
                // fallback picks the first item.
                updateChoiceItems(newGroup);
                btnNew.setDisable(false);
            }

            @Override
            public void failed(Exception ex) {
                btnNew.setDisable(false);
            }

            @Override
            public void cancelled() {
                btnNew.setDisable(false);
            }
        });
    }

    @FXML
    private void renameGroup() {
        getSelectedGroup().ifPresent((group) -> {
            // The group is passed as context so promptFinished receives it back with the entered
            // name.
            dialogs.showPromptDialog(this,
                    "settings.parameters.groups.rename.title",
                    group.getName(), group);
        });
    }

    @Override
    public void promptFinished(String newName, Object object) {
        // The object is the group handed to showPromptDialog in renameGroup.
        RoomGroupDTO group = (RoomGroupDTO) object;

        // An unchanged name sends nothing.
        if (newName.equals(group.getName())) {
            return;
        }
        // A change of case only, like "group 1" to "GROUP 1", skips the uniqueness check, which
        // would otherwise match the group itself.
        if (!newName.equalsIgnoreCase(group.getName()) && groupNameExist(newName)) {
            dialogs.showFeedbackMessage("settings.parameters.groups.name.unavailable");
            return;
        }

        // The name is changed locally before the server answers; editing stays locked until the
        // reply's updateChoiceItems reruns onRoomGroupSelected.
        group.setName(newName);
        disableEditing(true);

        AsyncServerCommunicator.updateRoomGroup(group, new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                List<RoomGroupDTO> groupsFromServer = Collections.emptyList();
                String response = HTTPUtils.getStringResponse(result);

                try {
                    groupsFromServer = jackson.readValue(response,
                            new TypeReference<List<RoomGroupDTO>>() {
                            });
                } catch (Exception ex) {
                    log.error("Error while fetching room groups from server", ex);
                }
                roomGroups.setAll(groupsFromServer);
                // Reselects the group under its new name.
                updateChoiceItems(group);
            }

            @Override
            public void failed(Exception ex) {

            }

            @Override
            public void cancelled() {

            }
        });
    }

    @FXML
    private void deleteGroup() {
        getSelectedGroup().ifPresent((group) -> {
            // The delete request is not awaited; the group leaves the local list at once.
            AsyncServerCommunicator.deleteRoomGroup(group.getId());
            roomGroups.remove(group);
            // Null means the previous selection is tried again; the deleted name is no longer
            // among the items.
            updateChoiceItems(null);
        });
    }

    @FXML
    private void addSingle() {
        // Live view of the out list's selection; the in list is filled first because removing from
        // the out list changes that selection.
        List<Integer> roomNumbers = outRoomsList.getSelectionModel().getSelectedItems();
        inRoomsList.getItems().addAll(roomNumbers);
        outRoomsList.getItems().removeAll(roomNumbers);
        inRoomsList.getItems().sort(null);
        outRoomsList.getItems().sort(null);
        // Pushes the in list to the server as the group's rooms.
        editGroup();
    }

    @FXML
    private void addAll() {
        inRoomsList.getItems().setAll(allRoomNumbers);
        outRoomsList.getItems().clear();
        inRoomsList.getItems().sort(null);
        outRoomsList.getItems().sort(null);
        editGroup();
    }

    @FXML
    private void removeSingle() {
        // Copied because removing items from inRoomsList changes its selection, and so the live
        // selected-items list, while it is still in use.
        List<Integer> roomNumbers = new ArrayList<>(inRoomsList.getSelectionModel().getSelectedItems());
        inRoomsList.getItems().removeAll(roomNumbers);
        outRoomsList.getItems().addAll(roomNumbers);
        inRoomsList.getItems().sort(null);
        outRoomsList.getItems().sort(null);
        editGroup();
    }

    @FXML
    private void removeAll() {
        inRoomsList.getItems().clear();
        outRoomsList.getItems().setAll(allRoomNumbers);
        inRoomsList.getItems().sort(null);
        outRoomsList.getItems().sort(null);
        editGroup();
    }

    /**
     * Sends the in list as the selected group's rooms; with GLOBAL selected no group matches and
     * nothing is sent.
     */
    private void editGroup() {
        getSelectedGroup().ifPresent((group) -> {
            // Locked until the reply reselects the group and unlocks editing.
            disableEditing(true);
            // Unboxes the in list into an int array in its displayed, sorted order.
            int[] roomNumbers = inRoomsList.getItems().stream().mapToInt(i -> i).toArray();
            group.setRoomNumbers(roomNumbers);

            AsyncServerCommunicator.updateRoomGroup(group, new FutureCallback<HttpResponse>() {
                @Override
                public void completed(HttpResponse result) {
                    List<RoomGroupDTO> groupsFromServer = Collections.emptyList();
                    String response = HTTPUtils.getStringResponse(result);

                    try {
                        groupsFromServer = jackson.readValue(response,
                                new TypeReference<List<RoomGroupDTO>>() {
                                });
                    } catch (Exception ex) {
                        log.error("Error while fetching room groups from server", ex);
                    }
                    roomGroups.setAll(groupsFromServer);
                    updateChoiceItems(group);
                }

                @Override
                public void failed(Exception ex) {
                }

                @Override
                public void cancelled() {
                }
            });
        });
    }

    void refreshGroups() {
        // Room numbers are copied synchronously from RoomsController before the group request
        // starts.
        allRoomNumbers.clear();
        allRoomNumbers.addAll(roomsController.getAllRoomNumbers());

        AsyncServerCommunicator.getRoomGroups(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                List<RoomGroupDTO> groupsFromServer = Collections.emptyList();
                String response = HTTPUtils.getStringResponse(result);

                try {
                    groupsFromServer = jackson.readValue(response,
                            new TypeReference<List<RoomGroupDTO>>() {
                            });
                } catch (Exception ex) {
                    log.error("Error while fetching room groups from server", ex);
                }

                roomGroups.setAll(groupsFromServer);
                // Null keeps the current selection when its name is still present.
                updateChoiceItems(null);
            }

            @Override
            public void failed(Exception ex) {

            }

            @Override
            public void cancelled() {

            }
        });
    }

    private void updateChoiceItems(RoomGroupDTO newGroup) {
        // Server callbacks may run off the FX thread, so the combo box and lists are changed
        // inside runLater.
        Platform.runLater(() -> {
            // Captured first because setAll below clears the selection.
            String selected = choiceRoomGroup.getSelectionModel().getSelectedItem();

            // GLOBAL always leads, followed by the names in sorted order.
            choiceRoomGroup.getItems().setAll(GLOBAL);
            choiceRoomGroup.getItems().addAll(groupNames());
            if (newGroup != null) {
                choiceRoomGroup.getSelectionModel().select(newGroup.getName());
            } else {
                choiceRoomGroup.getSelectionModel().select(selected);
            }
            // Falls back to the first item, GLOBAL, when the wanted name was not found.
            if (choiceRoomGroup.getSelectionModel().isEmpty()) {
                choiceRoomGroup.getSelectionModel().selectFirst();
            }
            // Called directly so the lists refresh even when the selected value did not change.
            onRoomGroupSelected();
        });
    }

    private void disableEditing(boolean disable) {
        nodesToDisable.forEach((node) -> {
            node.setDisable(disable);
        });
    }

    /**
     * Tries "Group 1", "Group 2" and so on, returning the first free one; with "group 1" and
     * "Group 2" taken it returns "Group 3".
     */
    private String generateNewName() {
        String name;
        int sufix = 1;
        do {
            name = NAME_BASE + sufix++;
        } while (groupNameExist(name));
        return name;
    }

    private boolean groupNameExist(String newName) {
        // Case is ignored, so "GROUP 1" counts as taken when "Group 1" exists.
        return roomGroups.stream().anyMatch((group)
                -> group.getName().equalsIgnoreCase(newName));
    }

    private List<String> groupNames() {
        // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
        return roomGroups.stream()
                .map(RoomGroupDTO::getName)
                .sorted()
                .collect(Collectors.toList());
    }

    Optional<RoomGroupDTO> getSelectedGroup() {
        // Case-insensitive match with the first hit winning; a null selection matches nothing,
        // giving an empty Optional.
        String groupName = choiceRoomGroup.getSelectionModel().getSelectedItem();
        return roomGroups.stream()
                .filter((group) -> group.getName().equalsIgnoreCase(groupName))
                .findFirst();
    }

    /**
     * Reapplies localized texts to the static controls; lblGroupName is left alone because it
     * shows the selected group's name.
     */
    void changeLanguage() {
        btnManage.setText(Localization.getMessage("settings.parameters.groups.manage"));
        lblManagement.setText(Localization.getMessage("settings.parameters.groups.label.management"));
        lblApply.setText(Localization.getMessage("settings.parameters.label.apply"));
        btnNew.setText(Localization.getMessage("settings.parameters.groups.new"));
        btnRename.setText(Localization.getMessage("settings.parameters.groups.rename"));
        btnDelete.setText(Localization.getMessage("settings.parameters.groups.delete"));
        lblOut.setText(Localization.getMessage("settings.parameters.groups.label.out"));
        lblIn.setText(Localization.getMessage("settings.parameters.groups.label.in"));
    }
}
