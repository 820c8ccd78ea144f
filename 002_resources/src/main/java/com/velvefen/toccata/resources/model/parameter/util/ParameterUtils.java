/*
 * Helpers for parameter states: indexing a state list into a map, and choosing the image that
 * belongs to a parameter's current value.
 */
package com.velvefen.toccata.resources.model.parameter.util;

import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.properties.State;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParameterUtils {

    /**
     * Maps each state to itself so a matching state can be found by equality; a null list gives an
     * empty map, and for equal states the last one ends up as the value.
     */
    public static Map<State, State> stateToMap(List<State> states) {
        Map<State, State> statesMap = new HashMap<>();
        if (states != null) {
            states.forEach(state -> statesMap.put(state, state));
        }
        return statesMap;
    }

    /**
     * Returns the image of the first state whose value equals paramValue; with no states, a null
     * value or no match it returns invalid.png.
     */
    public static String resolveImage(RegularParameterDto parameterDto, String paramValue) {
        List<State> states = parameterDto.getStates();

        if (states != null && paramValue != null) {
            for (State state : states) {
                if (state.getValue().equals(paramValue)) {
                    return state.getImage();
                }
            }
        }

        return "invalid.png";
    }

}
