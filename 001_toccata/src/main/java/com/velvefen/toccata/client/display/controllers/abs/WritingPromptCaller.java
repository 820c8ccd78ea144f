/*
 * Receives the prompt's final text together with the object supplied when the prompt was opened.
 */
package com.velvefen.toccata.client.display.controllers.abs;

public interface WritingPromptCaller {

	public void promptFinished(String text, Object object);

}
