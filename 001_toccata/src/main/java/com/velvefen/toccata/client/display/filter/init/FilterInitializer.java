/*
 * Turns a set of parameters into Filter objects registered with FilterManager, each placed on its
 * own plain 52 by 52 button. For each parameter it checks the filter and state images and
 * downloads any that are missing, prefixes the two filter image paths with the client filters
 * directory, and then adds an anonymous Filter. That Filter's style methods swap the button
 * graphic between the focused and idle image on the JavaFX thread.
 */
package com.velvefen.toccata.client.display.filter.init;

import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.filter.FilterManager;
import com.velvefen.toccata.client.display.filter.abs.Filter;
import com.velvefen.toccata.client.update.store.RoomParametersStore;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.util.directories.DirectoryResolver;
import com.velvefen.toccata.resources.util.file.FileManager;

import java.util.Set;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FilterInitializer {

    private static final Logger log = LoggerFactory.getLogger(FilterInitializer.class.getName());
    @Autowired
    private FilterManager filterManager;
    @Autowired
    private FilterBarManager filterBarManager;
    @Autowired
    private RoomParametersStore roomParametersStore;

    /**
     * A null or empty set adds nothing. Filters are added on the calling thread in the set's
     * iteration order, with no sorting by bar location here.
     */
    private void performFilterInit(Set<RegularParameterDto> parameters) {
        if (parameters != null && !parameters.isEmpty()) {
            for (RegularParameterDto parameter : parameters) {
                // Checking has to come before upgradeImagePaths, because it looks up the names as
                // delivered rather than the prefixed paths.
                checkIfImagesExist(parameter);
                upgradeImagePaths(parameter);
                // The subclass captures parameter and reads its image paths only when a style
                // method runs, so it sees the prefixed paths set just above.
                filterManager.addFilter(new Filter(createFilterButton(), parameter) {
                    @Override
                    public void setActiveStyle() {
                        // Each call builds a fresh ImageView from the path string, which ImageView
                        // treats as an image URL; runLater lets the call come from any thread.
                        Platform.runLater(() -> {
                            ImageView focusedImage = new ImageView(parameter.getFilterFocusedImage());
                            button.setGraphic(focusedImage);
                        });
                    }

                    @Override
                    public void setPassiveStyle() {
                        Platform.runLater(() -> {
                            ImageView idleImage = new ImageView(parameter.getFilterIdleImage());
                            button.setGraphic(idleImage);
                        });
                    }
                });
            }
        }
    }

    /**
     * Null image names are skipped, and state images are checked only when the list is non-null
     * and non-empty.
     */
    private void checkIfImagesExist(RegularParameterDto parameter) {
        checkIfImageExists(parameter.getFilterFocusedImage(), "filters");
        checkIfImageExists(parameter.getFilterIdleImage(), "filters");
        if (parameter.getStates() != null && !parameter.getStates().isEmpty()) {
            parameter.getStates().forEach(state -> checkIfImageExists(state.getImage(), "statuses"));
        }
    }

    /**
     * Changes the DTO in place and adds the prefix on every call, even if a prefix is already
     * there; state images are left as they are.
     */
    private void upgradeImagePaths(RegularParameterDto parameter) {
        parameter.setFilterFocusedImage(DirectoryResolver.getFiltersClientPath() + parameter.getFilterFocusedImage());
        parameter.setFilterIdleImage(DirectoryResolver.getFiltersClientPath() + parameter.getFilterIdleImage());
    }

    /**
     * Only the preferred size is set, so a layout can still resize the button.
     */
    private Button createFilterButton() {
        Button filterButton = new Button();
        filterButton.setPrefHeight(52.0);
        filterButton.setPrefWidth(52.0);
        return filterButton;
    }

    /**
     * Downloads the image under the same type only when FileManager cannot find it under the
     * client image directory with that type as the single extra element.
     */
    private void checkIfImageExists(String image, String imageType) {
        if (image != null) {
            if (!FileManager.checkIfFileExists(image, FileManager.CLIENT_IMAGE_DIRECTORY.toString(), new String[]{imageType})) {
                ServerCommunicator.downloadFromServer(imageType, image);
            }
        }
    }
}
