/*
 * Validates a user-entered global parameter value and sends it to the server. Each write path
 * rejects null or empty input, parses the value with the inherited toNumber, shifts it by the
 * range's scale for the range check, and converts it with setValue. The write methods show the
 * report dialog and then run the blocking ServerCommunicator call on a new thread, refreshing the
 * room dialog and reporting the result. The schedule variant passes a cron expression to
 * AsyncServerCommunicator. readParameterGlobalValue wraps the read in a JavaFX Task that unscales
 * the value with adjustValue.
 */
package com.velvefen.toccata.client.display.controllers.settings;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.controllers.parameters.ParameterEditor;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.room.grouping.RoomGroupDTO;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.math.BigDecimal;

import javafx.concurrent.Task;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class GlobalParameterEditor extends ParameterEditor {
    
    @Autowired
    private GlobalParametersController parametersController;
    @Autowired
    private Dialogs dialogs;
    @Autowired
    private ControllerManager controllerManager;
    /**
     * Sending request to server by using method from {@link ServerCommunicator}
     * to set global parameter.
     * @param parameter RegularParameterDto to set.
     * @param globalValue value to set.
     */
    public void writeGlobalParameter(RegularParameterDto parameter, String globalValue) {
        // Null or empty input returns silently, with no message shown.
        if (parameter==null || globalValue==null || globalValue.isEmpty()) {
            return;
        }
        // A null result means the text could not be parsed, which is treated the same as out of
        // range.
        BigDecimal value = toNumber(globalValue);

        // The decimal point moves right by the parameter's scale before the range check, so with
        // scale 1 an input of 21.5 is checked as 215.
        if (value == null || !parameter.getRange().isInRange(value.movePointRight(parameter.getRange().getScale(parameter.getMultiplier())))) {
            //show message on error
            dialogs.showFeedbackMessage("global.message.value.out.of.range");
            return;
        }

        // The converted string is what the server receives, not the raw user input.
        String adjustedValue = setValue(parameter, value);

        dialogs.showRoomInteractionReportDialog();
        // Runs off the FX thread so the blocking request does not freeze the UI. The report dialog
        // is already shown, and report or failed is called from this worker thread.
        new Thread(() -> {
            try{
                String result = ServerCommunicator.setGlobalParameterValue(parameter, adjustedValue);
                controllerManager.getRoomDialogController().refreshEditableParameterUI();
                controllerManager.getFeedbackReportDialogController().report(result);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // Any exception, including one from the UI refresh, is reported as a failure.
                controllerManager.getFeedbackReportDialogController().failed();
            }
        }).start();
    }

    /**
     * Same flow as the two-argument version, but scoped to a room group by name. A null
     * roomGroupDTO throws inside the try, so it ends in failed().
     */
    public void writeGlobalParameter(RegularParameterDto parameter, String globalValue, RoomGroupDTO roomGroupDTO) {
        if(parameter==null || globalValue==null || globalValue.isEmpty()){
            return;
        }
        BigDecimal value = toNumber(globalValue);

        if(value == null || !parameter.getRange().isInRange(value.movePointRight(parameter.getRange().getScale(parameter.getMultiplier())))){
            //show message on error
            dialogs.showFeedbackMessage("global.message.value.out.of.range");
            return;
        }

        String adjustedValue = setValue(parameter, value);

        dialogs.showRoomInteractionReportDialog();
        new Thread(() -> {
            try{
                String result = ServerCommunicator.setGlobalParameterValue(parameter, adjustedValue, roomGroupDTO.getName());
                controllerManager.getRoomDialogController().refreshEditableParameterUI();
                controllerManager.getFeedbackReportDialogController().report(result);
            }
            catch (Exception ex){
                ex.printStackTrace();
                controllerManager.getFeedbackReportDialogController().failed();
            }
        }).start();
    }

    /**
     * Shows no report dialog. A JsonProcessingException from the async communicator propagates to
     * the caller.
     */
    public void scheduleGlobalParameter(RegularParameterDto parameter, String globalValue, String cronExp) throws JsonProcessingException {
        if(parameter==null || globalValue==null || globalValue.isEmpty()){
            return;
        }
        BigDecimal value = toNumber(globalValue);

        if(value == null || !parameter.getRange().isInRange(value.movePointRight(parameter.getRange().getScale(parameter.getMultiplier())))){
            //show message on error
            dialogs.showFeedbackMessage("global.message.value.out.of.range");
            return;
        }
        // globalValue is overwritten with the converted form before scheduling.
        globalValue = setValue(parameter, value);

        AsyncServerCommunicator.scheduleGlobalParameterValue(parameter.getName(), globalValue, cronExp);
    }
    
    /**
     * The returned Task is not started here; whoever runs it gets the server value unscaled with
     * the same scale and multiplier used for writing.
     */
    Task<String> readParameterGlobalValue(RegularParameterDto parameter){
        return new Task<String>() {
            @Override
            protected String call() {
                String value = ServerCommunicator.getParamGlobalValue(parameter);
                
                return adjustValue(
                        value,
                        parameter.getRange().getScale(parameter.getMultiplier()),
                        parameter.getMultiplier());
            }
        };
    }  
}
