package com.velvefen.toccata.client.display.controllers.abs;

/**
 * Controller which we want to listen for its known objects prompt
 */
public interface PromptCaller {

    /**
     * promptText is the text the user entered in the prompt dialog's text area; value is the
     * object passed when the prompt was shown, handed back unchanged.
     */
    void promptFinished(String promptText, Object value);

}
