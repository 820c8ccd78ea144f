package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.controllers.parameters.ParameterEditor;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.reporting.RoomInteractionReporter;
import com.velvefen.toccata.resources.model.room.Room;

import java.math.BigDecimal;
import java.util.Arrays;

import javafx.concurrent.Task;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class SingleParameterEditor extends ParameterEditor {

    @Autowired
    private Dialogs dialogs;
    @Autowired
    private ControllerManager controllerManager;

    public void writeSingleRoomParameter(Room room, RegularParameterDto parameter, String
            newValue) {

        if (parameter == null || room == null || newValue == null || newValue.isEmpty()) {
            return;
        }

        // Only null and empty input are filtered out above, so text that is no number is refused
        // with the out-of-range message below.
        BigDecimal value = toNumber(newValue);

        if (value != null && parameter.getRange().isInRange(value.movePointRight(parameter.getRange().getScale(parameter.getMultiplier())))) {
            // The range check runs on the input scaled as setValue scales it, and only the value
            // returned by setValue is sent to the server.
            String adjustedValue = setValue(parameter, value);

            // The report dialog is opened before the request starts, so the background thread can
            // fill it in when the result arrives.
            dialogs.showRoomInteractionReportDialog();

            new Thread(() -> {
                try {
                    String result = ServerCommunicator.setSingleParameterValue(parameter.getName(), adjustedValue, room);
                    controllerManager.getRoomDialogController().refreshEditableParameterUI();
                    controllerManager.getFeedbackReportDialogController().report(result);
                } catch (Exception ex) {
                    RoomInteractionReporter rir = new RoomInteractionReporter(room.getRoomNumber());
                    rir.getBacnetFeedback().setSuccess(false);
                    rir.getUpgFeedback().setSuccess(false);
                    controllerManager.getFeedbackReportDialogController().report(Arrays.asList(rir));
                }
            }).start();
        } else {
            // Values outside the parameter range are never sent; the user gets a localized message
            // instead.
            dialogs.showFeedbackMessage("global.message.value.out.of.range");
        }
    }

    /**
     * Read and adjust parameter value according to its multiplier
     *
     * @param room      room
     * @param parameter parameter that should be physically read
     * @return the actual parameter value, or an empty string if reading failed
     */
    public Task<String> readParameterValue(Room room, RegularParameterDto parameter) {
        return new Task<String>() {
            @Override
            protected String call() {
                try {
                    String value = ServerCommunicator.getParameterValue(parameter.getName(), room);
                    // The raw server value is rescaled using the parameter's multiplier and the
                    // scale its range derives from it.
                    return adjustValue(value, parameter.getRange().getScale(parameter.getMultiplier()), parameter.getMultiplier());
                } catch (RuntimeException ex) {
                    return "";
                }
            }
        };
    }

}
