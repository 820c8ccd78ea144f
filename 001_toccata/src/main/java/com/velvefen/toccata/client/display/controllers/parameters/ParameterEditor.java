/*
 * Gives editors JavaFX Tasks that fetch the editable parameters from the server when run, plus
 * helpers that turn entered text into numbers and convert between scaled integer strings and
 * signed decimal display text.
 */
package com.velvefen.toccata.client.display.controllers.parameters;

import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javafx.concurrent.Task;

public abstract class ParameterEditor {


    public Task<Set<RegularParameterDto>> getEditableParameters() {

        // The server is called only when the Task runs, not when this method returns.
        return new Task<Set<RegularParameterDto>>() {

            @Override protected Set<RegularParameterDto> call() {

                return ServerCommunicator.getEditableParameters();

            }

        };

    }

    public Task<List<RegularParameterDto>> getGlobalEditableParameters() {

        return new Task<List<RegularParameterDto>>() {
            @Override protected List<RegularParameterDto> call() {
                // Copies the set into a new list, in the set's iteration order.
                return new ArrayList<>(ServerCommunicator.getEditableParameters());
            }
        };

    }


    /**
     * The entered text as a number, or null for text that is no number (such as a sign alone).
     */
    protected static BigDecimal toNumber(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    protected String setValue(RegularParameterDto parameter, BigDecimal value) {

        int scale = parameter.getRange().getScale(parameter.getMultiplier());
        // Truncates toward zero to scale digits, then shifts the point right: 12.345 at scale 2
        // becomes 12.34, then 1234.
        value = value.setScale(scale, RoundingMode.DOWN).scaleByPowerOfTen(scale);
        return value.toPlainString();

    }


    protected String adjustValue(String stringValue, int scale, int multiplier) {

        // Non-numeric text throws NumberFormatException. With scale 0 the value is truncated to an
        // int and multiplier is not applied, so "7.9" gives "+7"; otherwise "1234" at scale 2 with
        // multiplier 100 gives "+12.34", with a dot because of Locale.ROOT.
        Double numValue = Double.parseDouble(stringValue);
        if (scale == 0) return String.format("%+1d",numValue.intValue());
        String frmt = "%+." + scale + "f";
        return String.format(Locale.ROOT, frmt, numValue/multiplier);

    }


}
