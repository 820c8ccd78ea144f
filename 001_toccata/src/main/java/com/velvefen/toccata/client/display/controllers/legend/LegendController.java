/*
 * Fills a legend dialog for one filter. Each state of the filter's parameter becomes a node from a
 * fresh LegendNodeController, laid out in a grid of at most three fixed-width columns, and the
 * pane is then sized to fit. With no states, a single info node shows the parameter's description
 * instead. The filter passed to init is kept so changeLanguage can rebuild the grid and title in
 * the new language. init clears the grid first, so repeated calls don't stack nodes.
 */
package com.velvefen.toccata.client.display.controllers.legend;

import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.filter.abs.Filter;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.parameter.properties.State;
import com.velvefen.toccata.resources.model.parameter.util.DescriptionResolver;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class LegendController implements Initializable, Polyglot {

	private static Logger log = LoggerFactory.getLogger(LegendController.class);

	@FXML
	private ImageView legendImage;

	@FXML
	private GridPane mainGrid;

	@FXML
	private Label legendLabel;

	@FXML
	private Button closeButton;

	@FXML
	private AnchorPane mainPane;

	@Autowired
	private Dialogs dialogs;

	@Autowired
	private ApplicationContext applicationContext;

	/**
	 * Static, so every instance shares it. It holds the preferred height of the last node built
	 * and drives the height that resize computes.
	 */
	private static int legendHeight;

	private static final int COLUMN_MAX_NUM = 3;
	private static final int COLUMN_WIDTH = 280;
	private static final int PADDING = 40;

	/**
	 * Set by init and reused by changeLanguage. While it is null, changeLanguage only translates
	 * the button and the title.
	 */
	private Filter filter;

	@Autowired
	private ControllerManager controllerManager;

	public void setImage(Image image) {
		legendImage.setImage(image);
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// The close button hides the dialog through Dialogs.
		closeButton.setOnAction(event -> {
			dialogs.hideLegendDialog();
		});
		changeLanguage();
	}

	/**
	 * Does nothing while mainGrid is null, that is, before the FXML fields are injected. Null or
	 * empty states fall back to one node showing the parameter description. resize runs on both
	 * paths.
	 */
	public void init(List<State> states, Filter filter) {
		this.filter = filter;
		if (mainGrid != null) {
			clearGrid();
			setLegendTittle();
			if (mainGrid != null && states != null && !states.isEmpty()) {
				generateGrid(states);
				resize(states.size());
			} else {
				if (mainGrid != null) {
					addLegendNode(DescriptionResolver.resolveDescriptionByLocal(filter.getParameter().getDescriptions()));
				}
			}
		}
	}

	private void setLegendTittle() {
		if(legendLabel != null) {
			String filterName = DescriptionResolver
					.resolveDescriptionByLocal(filter.getParameter().getNames());
			// If the name resolves to null, the label shows the literal text null instead of the
			// prefix.
			legendLabel.setText(filterName != null ? Localization.getMessage("legend.name") + filterName : "null");
		}		
	}

	/**
	 * Fills the grid left to right and adds a row constraint after every third node. Example: 7
	 * states land in cells (0,0) to (2,0), (0,1) to (2,1) and (0,2), and add two row constraints,
	 * because the trailing partial row gets none.
	 */
	private void generateGrid(List<State> states) {
		int columnCounter = 0;
		int rowNum = 0;
		for (State state : states) {
			// LegendNodeController is prototype-scoped, so each getBean yields a separate
			// controller with its own FXML tree.
			LegendNodeController legendNodeController = applicationContext.getBean(LegendNodeController.class);
			legendNodeController.init(state, filter);
			AnchorPane filterContainter = legendNodeController.getLegendContainer();
			legendHeight = (int) filterContainter.getPrefHeight();

			mainGrid.getColumnConstraints()
					.add(new ColumnConstraints(COLUMN_WIDTH, COLUMN_WIDTH, COLUMN_WIDTH));
			mainGrid.add(filterContainter, columnCounter, rowNum);

			columnCounter++;

			if (columnCounter == COLUMN_MAX_NUM) {
				rowNum++;
				mainGrid.getRowConstraints().add(new RowConstraints(legendHeight));
				columnCounter = 0;
			}
		}
	}

	private void addLegendNode(String description) {
		LegendNodeController legendNodeController = applicationContext.getBean(LegendNodeController.class);
		legendNodeController.init(description);
		AnchorPane filterContainter = legendNodeController.getLegendContainer();
		legendHeight = (int) filterContainter.getPrefHeight();

		mainGrid.getColumnConstraints()
				.add(new ColumnConstraints(COLUMN_WIDTH, COLUMN_WIDTH, COLUMN_WIDTH));

		mainGrid.add(filterContainter, 0, 0);
		resize(0);
	}

	private void clearGrid() {
		if (mainGrid != null) {
			mainGrid.getColumnConstraints().clear();
			mainGrid.getRowConstraints().clear();
			mainGrid.getChildren().clear();
			// Resets the title to the bare prefix, which setLegendTittle overwrites straight after
			// in init.
			legendLabel.setText(Localization.getMessage("legend.name"));
		}
	}

	/**
	 * Width is 300 per node up to three nodes, else 900. Height is one row more than the row
	 * constraints, plus padding on both sides. Example with node height 60: 7 states give width
	 * 900 and height 60*3+80=260, and 3 states already have one constraint, giving 60*2+80=200. A
	 * count of 0 maps to 1, so the single info node gets width 300.
	 */
	private void resize(int states) {
		if (states == 0) {
			states = 1;
		}
		mainPane.setMinWidth(states <= COLUMN_MAX_NUM ? 300 * states : 900.0);
		int height = legendHeight * (mainGrid.getRowConstraints().size() + 1) + (PADDING * 2);
		mainPane.setMinHeight(height);
		// Centers the close button horizontally using the min width just set.
		closeButton.setLayoutX((mainPane.getMinWidth() / 2) - (closeButton.getPrefWidth() / 2));
	}

	@Override
	public void changeLanguage() {
		Platform.runLater(() -> {
			closeButton.setText(Localization.getMessage("global.button.close"));
			legendLabel.setText((filter != null && filter.getParameter() != null && filter.getParameter().getNames() != null)
					? Localization.getMessage("legend.name") + DescriptionResolver.resolveDescriptionByLocal(filter.getParameter().getNames())
					: Localization.getMessage("legend.name"));
			if (filter != null) {
				// Rebuilds the nodes so their descriptions are resolved again for the new locale.
				init(filter.getParameter().getStates(), filter);
			}
		});
	}

}
