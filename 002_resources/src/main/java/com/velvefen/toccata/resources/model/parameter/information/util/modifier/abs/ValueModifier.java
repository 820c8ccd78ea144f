package com.velvefen.toccata.resources.model.parameter.information.util.modifier.abs;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.util.Optional;

/**
 * Interface responsible for providing specific information for valueModifier utility.
 */

public interface ValueModifier {
    /**
     * Returns empty when the parameter has nothing to offer for this PLC.
     */
    Optional<String> modify(Parameter parameter, PLCinfo plc);

    /**
     * Returns empty for null or blank input in the shown implementations.
     */
    Optional<String> modify(String value);
}
