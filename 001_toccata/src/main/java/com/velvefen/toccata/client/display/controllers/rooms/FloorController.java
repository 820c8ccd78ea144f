/*
 * Controls one floor's section of the rooms view. init loads Floor.fxml with this object as its
 * controller, creates a SingleRoomController for each room from the Spring context, orders them by
 * room number and puts their roots into the flow pane, then sets the floor label. Drawer and
 * filter changes are passed on to every room controller. Prototype scope gives each getBean call
 * its own instance, so every floor keeps separate state.
 */
package com.velvefen.toccata.client.display.controllers.rooms;

import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.room.Floor;
import com.velvefen.toccata.resources.model.room.Room;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class FloorController {

	private static final Logger log = LoggerFactory.getLogger(FloorController.class);
	
	@FXML private Label floorLabel;
	@FXML private FlowPane floorBox;
	@FXML private VBox root;
	
	@Autowired
	private ApplicationContext applicationContext;
	
	private Floor floor;
	/**
	 * Stays empty until init receives a non-null room set; later calls only read it.
	 */
	private Collection<SingleRoomController> singleRoomControllers = Collections.emptySet();


	public void init(final Floor floor, final Set<Room> rooms) {
		// A null floor throws before any loading.
		this.floor = Objects.requireNonNull(floor);
		
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/Floor.fxml"));
		fxmlLoader.setController(this);
		
		try {
			fxmlLoader.load();
		} catch (IOException ex) {
			// A load failure is only logged; the FXML fields then stay unset and later use of them
			// throws.
			log.error("Unable to load Floor.fxml", ex);
		}

		if (rooms != null) {
			// The LinkedHashSet keeps the sorted order: rooms 12, 3 and 7 are laid out as 3, 7,
			// 12.
			this.singleRoomControllers = rooms.stream()
					.map(this::createRoomController)
					.sorted(Comparator.comparing(SingleRoomController::getRoomNumber))
					.collect(Collectors.toCollection(LinkedHashSet::new));

			this.floorBox.getChildren().setAll(singleRoomControllers.stream()
					.collect(Collectors.mapping(SingleRoomController::getRoot, Collectors.toList())));
		}

		this.changeLanguage();
	}
	
	private SingleRoomController createRoomController(Room room) {
		SingleRoomController singleRoomController = applicationContext.getBean(SingleRoomController.class);
		singleRoomController.init(room);
		return singleRoomController;
	}
	
	void setDrawer(Drawer1 drawer) {
		this.singleRoomControllers.forEach(c -> c.setDrawer(drawer));
	}
	
	VBox getNode() {
		return root;
	}
	
	Floor getFloor() {
		return floor;
	}
	
	Stream<Room> streamRooms() {
		// Rooms come out in room-number order.
		return singleRoomControllers.stream().map(SingleRoomController::getRoom);
	}

	void setFilterParameter(String filterParameter) {

		this.singleRoomControllers.forEach(controller -> controller.setFilterParameter(filterParameter));

	}

	public void changeLanguage() {

		// Runs later on the JavaFX thread; a null or empty floor label falls back to the localized
		// floor word and the number, so floor 2 without a label shows that word followed by 2.
		Platform.runLater(() ->
			floorLabel.setText(floor.getFloorLabel() == null || floor.getFloorLabel().isEmpty()
						? Localization.getMessage("rooms.floor.label") + " " + this.floor.getFloorNumber()
						: this.floor.getFloorLabel())
		);

	}

}
