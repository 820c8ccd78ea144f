/*
 * Converts a legacy PLCParameter read from XML into the current Parameter model, one way only.
 * mapToParameter copies the identifying fields and attaches information objects by the legacy
 * data: states, filter or editable details by parameter type, localized texts and unit, and flags.
 * The reverse mapping always throws, so callers can use this mapper only for import.
 */
package com.velvefen.toccata.resources.model.parameter.dto.mapper.conc;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.dto.mapper.abs.ParameterDtoMapper;
import com.velvefen.toccata.resources.model.parameter.information.conc.EditableInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.FilterInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.FlagsInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.StateInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.VisualInformation;
import com.velvefen.toccata.resources.model.parameter.legacy.xml.PLCParameter;
import com.velvefen.toccata.resources.model.parameter.properties.Description;
import com.velvefen.toccata.resources.model.parameter.properties.ParameterType;

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LegacyPLCParameterMapper extends ParameterDtoMapper<PLCParameter> {
    private static final Logger log = LoggerFactory.getLogger(LegacyPLCParameterMapper.class);

    @Override
    public Parameter mapToParameter(PLCParameter legacyParameter) {
        Parameter parameter = new Parameter();

        parameter.setName(legacyParameter.getName());
        // Integer.parseInt throws NumberFormatException when the legacy BACnet object number is
        // null or not a decimal integer, which aborts the whole mapping.
        parameter.setBacnetObjectNumber(Integer.parseInt(legacyParameter.getBacnetObjectNumber()));

        parameter.setParameterType(legacyParameter.getParameterType());
        parameter.setValueType(legacyParameter.getValueType());


        // StateInformation is attached only when at least one state exists; a null or empty state
        // list leaves it off.
        if(legacyParameter.getStates() != null && !legacyParameter.getStates().isEmpty()){
            parameter.setInformation(new StateInformation(legacyParameter.isStateParameter(), legacyParameter.getBitIndex(), legacyParameter.getStates()));
        }

        // Type-specific information expects the matching legacy block to be present; a MONITORABLE
        // parameter with no filter information would throw NullPointerException here.
        if(legacyParameter.getParameterType() == ParameterType.MONITORABLE){
            parameter.setInformation(new FilterInformation(legacyParameter.getFilterInformation().getFilterFocusedImage(),
                    legacyParameter.getFilterInformation().getFilterIdleImage(),
                    legacyParameter.getFilterInformation().getFilterBarLocation()));
        }
        if(legacyParameter.getParameterType() == ParameterType.EDITABLE){
            parameter.setInformation(new EditableInformation(
                    legacyParameter.getEditableInformation().getMultiplier(),
                    legacyParameter.getEditableInformation().getEditableIndex(),
                    legacyParameter.getEditableInformation().getRange()));
        }


        // Descriptions and names both become Description objects built from each entry's locale
        // and content, sharing one VisualInformation.
        if(legacyParameter.getDescriptions() != null && !legacyParameter.getDescriptions().isEmpty()) {
            parameter.getInformationOrCreate(VisualInformation.class)
                    .setDescriptions(legacyParameter.getDescriptions().stream().map(desc -> new Description(desc.getLocal(), desc.getContent())).collect(Collectors.toList()));
        }

        if(legacyParameter.getNames() != null && !legacyParameter.getNames().isEmpty()) {
            parameter.getInformationOrCreate(VisualInformation.class)
                    .setNames(legacyParameter.getNames().stream().map(name -> new Description(name.getLocal(), name.getContent())).collect(Collectors.toList()));
        }

        // The unit is set unconditionally, so every mapped parameter ends up with
        // VisualInformation even when it has no descriptions or names.
        parameter.getInformationOrCreate(VisualInformation.class).setValueUnit(legacyParameter.getValueUnit());

        // getFlags() is called without a null check, so the legacy flags element must be present.
        if(legacyParameter.getFlags().isAlarm()){
            parameter.setInformation(new FlagsInformation()).setAlarm(true);
        }
        if(legacyParameter.getFlags().isLoggable()){
            // getInformationOrCreate is used so a parameter that is both alarm and loggable can
            // carry both flags on one FlagsInformation.
            parameter.getInformationOrCreate(FlagsInformation.class).setLoggable(true);
        }

        return parameter;
    }

    @Override
    public PLCParameter mapToDto(Parameter parameter) {
        // Export to the legacy format is unsupported; callers must not use this mapper for the
        // reverse direction.
        throw new UnsupportedOperationException("Not necessary, legacy version of parameters (PLCParameter) is now used only for importing " +
                "configuration for new parameters (Parameter).");
    }
}
