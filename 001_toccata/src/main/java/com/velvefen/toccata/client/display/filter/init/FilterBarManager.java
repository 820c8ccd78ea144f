/*
 * Builds the filter bar in the HBox handed to init, with one image toggle button per parameter.
 * For each parameter it first makes sure the filter and state images are on disk, downloading any
 * that are missing, then prefixes the two filter image paths with the client filters directory,
 * then adds the button. All buttons share one ToggleGroup, so at most one is selected at a time;
 * listeners added through registerListener see selection changes, and pressing a button sends that
 * parameter's states to the legend. init must run before performFilterInit or removeAllFilters,
 * since both use hBox.
 */
package com.velvefen.toccata.client.display.filter.init;

import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.controllers.legend.LegendController;
import com.velvefen.toccata.client.display.filter.abs.Filter;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.util.directories.DirectoryResolver;
import com.velvefen.toccata.resources.util.file.FileManager;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Border;
import javafx.scene.layout.HBox;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FilterBarManager {

    @Autowired
    private LegendController legendController;

    /**
     * Set by init and null until then.
     */
    private HBox hBox;
    /**
     * Shared by every button so that selecting one deselects the others; it is emptied at the
     * start of each rebuild.
     */
    private ToggleGroup filters = new ToggleGroup();

    /**
     * A null or empty set leaves the bar as it is. The group is cleared at once on the calling
     * thread, but the box is cleared and refilled later on the JavaFX thread, with image checks
     * and downloads running inside that same task, in the set's iteration order.
     */
    public void performFilterInit(Set<RegularParameterDto> parameters) {
        if (parameters != null && !parameters.isEmpty()) {
            filters.getToggles().clear();
            Platform.runLater(() -> {
                hBox.getChildren().clear();
                for (RegularParameterDto parameter : parameters) {
                    // The check uses the names as delivered; it has to come before
                    // upgradeImagePaths, which replaces them with prefixed paths.
                    checkIfImagesExist(parameter);
                    upgradeImagePaths(parameter);
                    createToggleButton(parameter);
                }
            });
        }
    }

    private void createToggleButton(RegularParameterDto parameter) {
        //create and add toggle buttons
        Image imgSelected = new Image(parameter.getFilterFocusedImage());
        Image imgUnSelected = new Image(parameter.getFilterIdleImage());
        ImageView imageView = new ImageView(imgUnSelected);
        ToggleButton btn = new ToggleButton();
        btn.setGraphic(imageView);
        btn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        btn.setGraphicTextGap(0.0);
        btn.setPrefSize(52.0, 52.0);
        btn.setPadding(Insets.EMPTY);
        btn.setBorder(Border.EMPTY);
        // Removing every style class drops the default toggle-button look, so only the image
        // shows.
        btn.getStyleClass().clear();
        // The binding swaps the image whenever selection changes: the focused image while
        // selected, the idle image otherwise.
        imageView.imageProperty().bind(Bindings.when(btn.selectedProperty())
                .then(imgSelected)
                .otherwise(imgUnSelected));
        // The parameter name travels as user data, so a selection listener can tell which filter
        // the selected toggle stands for.
        btn.setUserData(parameter.getName());
        btn.setToggleGroup(filters);
        // The legend lists the states of the filter chosen last.
        btn.setOnAction(event -> legendController.init(parameter.getStates(), new Filter(null, parameter) {
            @Override
            public void setActiveStyle() {
            }

            @Override
            public void setPassiveStyle() {
            }
        }));
        hBox.getChildren().add(btn);
    }

    /**
     * Sorts the given list in place by ascending filter bar location; a filter with a null
     * parameter or null location makes the comparator throw NullPointerException.
     */
    private void sortFiltersByFilterIndex(List<Filter> filters) {
        filters.sort(Comparator.comparing(filter -> filter.getParameter().getFilterBarLocation()));
    }

    /**
     * Clears only the box, on the JavaFX thread; the toggle group keeps its toggles until the next
     * performFilterInit.
     */
    public void removeAllFilters() {
        Platform.runLater(() -> hBox.getChildren().clear());
    }

    public void init(HBox hbox) {
        hBox = hbox;
    }

    /**
     * The listener is held weakly, so the caller must keep its own strong reference or it can be
     * garbage collected and stop firing.
     */
    public void registerListener(ChangeListener<? super Toggle> listener) {
        filters.selectedToggleProperty().addListener(new WeakChangeListener<>(listener));
    }

    /**
     * Null image names are skipped, and states are checked only when the list is non-null and
     * non-empty.
     */
    private void checkIfImagesExist(RegularParameterDto parameter) {
        checkIfImageExists(parameter.getFilterFocusedImage(), "filters");
        checkIfImageExists(parameter.getFilterIdleImage(), "filters");
        if (parameter.getStates() != null && !parameter.getStates().isEmpty()) {
            parameter.getStates().forEach(state -> checkIfImageExists(state.getImage(), "statuses"));
        }
    }

    /**
     * Only the two filter images get the prefix; state images keep their plain names. The DTO is
     * changed in place, and every call adds the prefix again.
     */
    private void upgradeImagePaths(RegularParameterDto parameter) {
        parameter.setFilterFocusedImage(DirectoryResolver.getFiltersClientPath() + parameter.getFilterFocusedImage());
        parameter.setFilterIdleImage(DirectoryResolver.getFiltersClientPath() + parameter.getFilterIdleImage());
    }

    /**
     * Same 52 by 52 size as the toggle buttons.
     */
    private Button createFilterButton() {
        Button filterButton = new Button();
        filterButton.setPrefHeight(52.0);
        filterButton.setPrefWidth(52.0);
        return filterButton;
    }

    /**
     * Asks the server for the image, using the same type, only when FileManager does not find it
     * under the client image directory with that type as the single extra element.
     */
    private void checkIfImageExists(String image, String imageType) {
        if (image != null) {
            if (!FileManager.checkIfFileExists(image, FileManager.CLIENT_IMAGE_DIRECTORY.toString(), new String[]{imageType})) {
                ServerCommunicator.downloadFromServer(imageType, image);
            }
        }
    }
}
