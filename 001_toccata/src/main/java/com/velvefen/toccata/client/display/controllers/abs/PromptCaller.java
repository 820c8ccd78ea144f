package com.velvefen.toccata.client.display.controllers.abs;

/**
 * Controller which we want to listen for its known objects prompt
 */
public interface PromptCaller {

    /**
     * callBack identifies which prompt finished; value is the prompt's result.
     */
    void promptFinished(String callBack, Object value);

}
