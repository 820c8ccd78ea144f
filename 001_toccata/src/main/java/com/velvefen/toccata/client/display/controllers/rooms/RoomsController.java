/*
 * Builds the rooms view: reinit groups rooms by floor, creates one FloorController per floor,
 * sorts the floors and gives each its own grid row below a row of drawer radio buttons, then marks
 * itself initialized. A custom scroll handler moves the view only after that first reinit. Grid
 * changes are queued with Platform.runLater, while room queries read the floor controllers
 * directly in floor order.
 */
package com.velvefen.toccata.client.display.controllers.rooms;

import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.room.Floor;
import com.velvefen.toccata.resources.model.room.Room;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class RoomsController implements Polyglot {

	private static final Logger log = LoggerFactory.getLogger(RoomsController.class);

	private final double SCROLL_PANE_INCREMENT = 0.85;

	@Autowired
	private ApplicationContext context;

	@FXML private ScrollPane scrollPaneWrapper;
	@FXML private GridPane floorGrid;

	private final ToggleGroup drawers = new ToggleGroup();

	/**
	 * False until the first reinit; the scroll handler does nothing while it is false.
	 */
	private boolean initialized = false;
	private final LinkedHashSet<FloorController> floorControllers = new LinkedHashSet<>();

	@SuppressWarnings("Duplicates")
	@FXML
	public void initialize() {

		scrollPaneWrapper.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));

		floorGrid.setOnScroll(scrollEvent -> {
			// This is to make sure that we don't scroll or change scroll amount in case #initialized is not set to true
			scrollEvent.consume();

			if (!initialized) {
				return;
			}

			// Worked example: a scene 1000 high and a pane 800 high give factor 250, so a delta of
			// 40 lowers vvalue by 40 / 250 × 0.85 = 0.136; positive deltas move toward the top.
			double delta = scrollEvent.getDeltaY();

			double vvalue = scrollPaneWrapper.getVvalue();

			double scrollHeight = scrollPaneWrapper.getHeight(); // ScrollPane height
			double sceneHeight = scrollPaneWrapper.getScene().getHeight(); // Scene height

			/*
			 * The increment is derived from the ratio between the Scene height
			 * and the ScrollPane height.
			 */
			double factor = (sceneHeight / scrollHeight - 1) * 1000;

			// We are increasing the increment further by SCROLL_PANE_INCREMENT
			scrollPaneWrapper.setVvalue(vvalue - delta / factor * SCROLL_PANE_INCREMENT);

		});

	}

	public Collection<Room> getAllRooms() {
		// Rooms in floor order, then room-number order within a floor; equal rooms collapse into
		// one.
		return this.floorControllers.stream().flatMap(FloorController::streamRooms).collect(Collectors.toCollection(LinkedHashSet::new));
	}

	public List<Integer> getAllRoomNumbers(){
		// Unlike getAllRooms, this list keeps repeated numbers.
		return this.floorControllers.stream().flatMap(FloorController::streamRooms).collect(Collectors.mapping(Room::getRoomNumber, Collectors.toList()));
	}

	public void reinit(final Collection<Room> rooms) {

		this.floorControllers.clear();

		// Collects into the supplier floorControllers(), which returns the cleared field itself,
		// so the sorted controllers are added to the existing set; sorting uses Floor's natural
		// order.
		groupByFloors(rooms)
				.map(this::createFloorControllers)
				.sorted(Comparator.comparing(FloorController::getFloor))
				.collect(Collectors.toCollection(this::floorControllers));

		// Starts at 1 because row 0 holds the drawer selector.
		int floorIndex = 1;
		LinkedHashSet<Node> floorNodes = new LinkedHashSet<>();

		for (FloorController fc : this.floorControllers) {
			GridPane.setConstraints(fc.getNode(), 0, floorIndex++);
			floorNodes.add(fc.getNode());
		}

		// The grid is filled on the JavaFX thread; the selector row added further down follows it.
		Platform.runLater(() -> {
			floorGrid.getRowConstraints().clear();
			floorGrid.getChildren().setAll(floorNodes);
		});

		RadioButton rbMini = new RadioButton("Mini");
		RadioButton rbCompact = new RadioButton("Compact");

		rbMini.setToggleGroup(drawers);
		rbMini.setDisable(true);
		rbCompact.setToggleGroup(drawers);
		rbCompact.setSelected(true);

		HBox hbox = new HBox(3, rbMini, rbCompact);
		hbox.setAlignment(Pos.CENTER);
		// Row 0, spanning all remaining columns of the grid.
		GridPane.setConstraints(hbox, 0, 0, Integer.MAX_VALUE, 1);
		// Queued after the grid fill above; runLater tasks run in the order posted, so the
		// selector is added after setAll and not removed by it.
		Platform.runLater(() -> floorGrid.getChildren().add(hbox));

		this.initialized = true;
		log.info("Rooms initiated");
	}


	private Stream<Map.Entry<Floor, Set<Room>>> groupByFloors(final Collection<Room> rooms) {
		// The HashMap gives floors no set order, which is why reinit sorts them; each floor's
		// rooms are a Set, so equal rooms are kept once.
		return rooms.stream()
				.collect(Collectors.groupingBy(Room::getFloor, HashMap::new, Collectors.toSet()))
				.entrySet().stream();
	}

	private FloorController createFloorControllers(final Map.Entry<Floor, Set<Room>> floorEntry) {
		FloorController fc = context.getBean(FloorController.class);
		fc.init(floorEntry.getKey(), floorEntry.getValue());
		return fc;
	}

	/**
	 * Acts on the grid directly rather than through runLater, so call it on the JavaFX thread; the
	 * floor controllers and initialized flag are left as they are, so room queries still return
	 * the previous rooms.
	 */
	public void resetGrid() {
		floorGrid.getChildren().clear();
		floorGrid.getRowConstraints().clear();
	}

	public void changeLanguage() {

		this.floorControllers.forEach(FloorController::changeLanguage);

	}

	public void setFilterParameter(String filterParameter) {

	}

	/**
	 * Its parameters match a ChangeListener on a Toggle property. Only a RadioButton selection
	 * acts, passing its user data, cast to Drawer1, to every floor.
	 */
	public void setDrawer(ObservableValue<? extends Toggle> property, Toggle old, Toggle selected) {

		if (selected instanceof RadioButton) {
			floorControllers.forEach(fc -> fc.setDrawer((Drawer1) selected.getUserData()));
		}

	}

	private final Set<FloorController> floorControllers() {
		return this.floorControllers;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

}
