/*
 * Shows what CardReaderController's polling loop reports in the pane and label handed over by
 * init, which must be called first. A card is shown through the first Readable from
 * ControllerManager whose type matches. A service message is shown through the card info display
 * controller and the shared service info node. Every UI change is posted with Platform.runLater,
 * so callers can run on a background thread.
 */
package com.velvefen.toccata.client.display.card.read;

import com.velvefen.toccata.client.display.card.read.service.ServiceMessage;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CardReaderDelegator {

	@Autowired
	private ControllerManager controllerManager;

	@Autowired
	private ViewManager viewManager;

	/**
	 * Type of the card most recently matched by checkCardType.
	 */
	private CardType lastCardType;

	private AnchorPane displayNode;

	private Label displayMessageLabel;

	/**
	 * A card whose type no reader matches is ignored, and the screen keeps what it showed.
	 */
	void delegate(Card card){
		Readable readable = checkCardType(card);
		if (readable != null){
			Platform.runLater(() -> {
				// Cleared first so the pane holds only the new view.
				clearDisplayNode();
				displayMessageLabel.setText(Localization.getMessage("card.read.label.card.details"));
				displayNode.getChildren().add(readable.getView());
				readable.display(card);
			});
		}
	}

	/**
	 * The message goes to the display controller before its shared node is added to the pane.
	 */
	void serviceMessage(ServiceMessage serviceMessage){
		Platform.runLater(() -> {
			clearDisplayNode();
			controllerManager.getCardInfoDisplayController().serviceMessage(serviceMessage);
			displayMessageLabel.setText(serviceMessage.getMessage());
			displayNode.getChildren().add(viewManager.getCardServiceInfoNode());
		});
	}

	/**
	 * Clearing an empty list changes nothing, so the check only skips a no-op call.
	 */
	private void clearDisplayNode(){
		if (!displayNode.getChildren().isEmpty()){
			displayNode.getChildren().clear();
		}
	}

	/**
	 * Readers are tried in the order ControllerManager lists them; the first match wins, and null
	 * means none matched.
	 */
	private Readable checkCardType(Card card) {
		for(Readable readerController : controllerManager.getReaderControllers()){
			if (readerController.matchType(card.getType())){
				lastCardType = card.getType();
				return readerController;
			}
		}
		return null;
	}

	public void init(AnchorPane displayNode,Label displayMessageLabel){
		this.displayNode = displayNode;
		this.displayMessageLabel = displayMessageLabel;
	}

	private boolean changeViewNeeded(Card card) {
		return !lastCardType.equals(card.getType());
	}
}
