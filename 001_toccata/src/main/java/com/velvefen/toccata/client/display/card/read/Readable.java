/*
 * Base for per-card-type views: matchType selects the subclass, getView supplies its node, display
 * fills it.
 */
package com.velvefen.toccata.client.display.card.read;

import com.velvefen.toccata.resources.model.card.Card;
import com.velvefen.toccata.resources.model.card.CardType;

import javafx.scene.Node;

public abstract class Readable {

	protected abstract boolean matchType(CardType cardType);

	protected abstract Node getView();

	public abstract void display(Card card);

}
