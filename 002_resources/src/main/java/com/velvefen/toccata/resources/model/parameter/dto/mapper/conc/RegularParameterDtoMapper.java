/*
 * Converts Parameters to and from RegularParameterDto, which flattens several optional information
 * groups (filter, visual, editable, flags and states) into single DTO fields. mapToDto copies the
 * base fields and then copies each group only if the parameter carries it, so absent groups leave
 * their DTO fields unset. mapToParameter goes the other way: it copies only non-null DTO fields
 * and creates an information object for a group once one of its fields is present. Within each
 * group, the order of the statements matters.
 */
package com.velvefen.toccata.resources.model.parameter.dto.mapper.conc;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.dto.mapper.abs.ParameterDtoMapper;
import com.velvefen.toccata.resources.model.parameter.information.conc.EditableInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.FilterInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.FlagsInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.StateInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.VisualInformation;
import com.velvefen.toccata.resources.model.parameter.properties.Description;

import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class RegularParameterDtoMapper extends ParameterDtoMapper<RegularParameterDto> {

    /**
     * Constructs and returns a RegularParameterDto from a Parameter object.
     *
     * @param parameter to be transformed into a DTO
     * @return transformed RegularParameterDto from Parameter
     */
    @Override
    public RegularParameterDto mapToDto(Parameter parameter) {

        RegularParameterDto dto  = new RegularParameterDto();

        dto.setId(parameter.getId());
        dto.setName(parameter.getName());
        dto.setBacnetObjectNumber(parameter.getBacnetObjectNumber());
        dto.setValueType(parameter.getValueType());
        dto.setParameterType(parameter.getParameterType());

        // Each group is copied only when present, so for a parameter without FilterInformation,
        // for example, the three filter fields stay at the DTO's defaults.
        if(parameter.possessesInformation(FilterInformation.class)) {
            FilterInformation filterInformation = parameter.getInformation(FilterInformation.class);

            dto.setFilterBarLocation(filterInformation.getFilterBarLocation());
            dto.setFilterIdleImage(filterInformation.getFilterIdleImage());
            dto.setFilterFocusedImage(filterInformation.getFilterFocusedImage());
        }

        if(parameter.possessesInformation(VisualInformation.class)) {
            VisualInformation visualInformation = parameter.getInformation(VisualInformation.class);

            // Descriptions and names become maps keyed by locale; Collectors.toMap throws
            // IllegalStateException if two entries share a locale.
            dto.setDescriptions(visualInformation.getDescriptions().stream()
                    .collect(Collectors.toMap(Description::getLocal, Description::getContent)));
            dto.setNames(visualInformation.getNames().stream()
                    .collect(Collectors.toMap(Description::getLocal, Description::getContent)));
            dto.setValueUnit(visualInformation.getValueUnit());
        }

        if(parameter.possessesInformation(EditableInformation.class)) {
            EditableInformation editableInformation = parameter.getInformation(EditableInformation.class);

            dto.setEditableIndex(editableInformation.getEditableIndex());
            dto.setMultiplier(editableInformation.getMultiplier());
            dto.setRange(editableInformation.getRange());
        }

        if(parameter.possessesInformation(FlagsInformation.class)) {
            FlagsInformation flagsInformation = parameter.getInformation(FlagsInformation.class);

            dto.setAlarm(flagsInformation.isAlarm());
            dto.setLoggable(flagsInformation.isLoggable());
        }

        // Of the mappers here, only this one exports the state flag and bit index together with
        // the states, which lets mapToParameter restore all three.
        if(parameter.possessesInformation(StateInformation.class)){
            StateInformation stateInformation = parameter.getInformation(StateInformation.class);

            dto.setStateParameter(stateInformation.isStateParameter());
            dto.setStates(stateInformation.getAllowedStates());
            dto.setBitIndex(stateInformation.getBitIndex());
        }

        return dto;
    }

    /**
     * Constructs and returns a high-level Parameter object from a RegularParameterDto.
     *
     * @param dto to be transformed into a Parameter
     * @return transformed Parameter from RegularParameterDto
     */
    @Override
    public Parameter mapToParameter(RegularParameterDto dto) {

        Parameter parameter = new Parameter();

        // Every field goes through fieldInitialized, so null DTO fields leave the Parameter's
        // defaults in place instead of overwriting them with null.
        if(fieldInitialized(dto.getId())) parameter.setId(dto.getId());

        if(fieldInitialized(dto.getName())) parameter.setName(dto.getName());
        if(fieldInitialized(dto.getBacnetObjectNumber())) parameter.setBacnetObjectNumber(dto.getBacnetObjectNumber());
        if(fieldInitialized(dto.getValueType())) parameter.setValueType(dto.getValueType());
        if(fieldInitialized(dto.getParameterType())) parameter.setParameterType(dto.getParameterType());

        // In each group the setInformation call comes first: it installs a new information object,
        // and its return value is used directly for the first field. The later fields of the group
        // call getInformationOrCreate after it, so they reach the object it installed, or get one
        // when the first field was null.
        if(fieldInitialized(dto.getAlarm())) parameter.setInformation(new FlagsInformation()).setAlarm(dto.getAlarm());
        if(fieldInitialized(dto.getLoggable())) parameter.getInformationOrCreate(FlagsInformation.class).setLoggable(dto.getLoggable());

        if(fieldInitialized(dto.getFilterBarLocation()))
            parameter.setInformation(new FilterInformation()).setFilterBarLocation(dto.getFilterBarLocation());
        if(fieldInitialized(dto.getFilterIdleImage()))
            parameter.getInformationOrCreate(FilterInformation.class).setFilterIdleImage(dto.getFilterIdleImage());
        if(fieldInitialized(dto.getFilterFocusedImage()))
            parameter.getInformationOrCreate(FilterInformation.class).setFilterFocusedImage(dto.getFilterFocusedImage());

        // Empty maps are skipped as well as null ones, so a DTO with no descriptions adds no
        // VisualInformation from this block.
        if(fieldInitialized(dto.getDescriptions()) && !dto.getDescriptions().isEmpty()){
            VisualInformation visualInformation = new VisualInformation();

            visualInformation.setDescriptions(dto.getDescriptions().entrySet().stream()
                    .map(e -> new Description(e.getKey(), e.getValue()))
                    .collect(Collectors.toList()));

            parameter.setInformation(visualInformation);
        }
        // Names use the VisualInformation created for descriptions, or one obtained from
        // getInformationOrCreate, and the object is then registered again with setInformation.
        if(fieldInitialized(dto.getNames()) && !dto.getNames().isEmpty()){
            VisualInformation visualInformation = parameter.getInformationOrCreate(VisualInformation.class);

            visualInformation.setNames(dto.getNames().entrySet().stream()
                    .map(e -> new Description(e.getKey(), e.getValue()))
                    .collect(Collectors.toList()));

            parameter.setInformation(visualInformation);
        }
        // The value unit is added even when both maps were empty, which leaves a VisualInformation
        // holding only the unit.
        if(fieldInitialized(dto.getValueUnit()))
            parameter.getInformationOrCreate(VisualInformation.class).setValueUnit(dto.getValueUnit());

        // Editable data follows the same pattern: a non-null editable index starts a new
        // EditableInformation, and the multiplier and range are set on the group's object
        // afterwards.
        if(fieldInitialized(dto.getEditableIndex()))
            parameter.setInformation(new EditableInformation()).setEditableIndex(dto.getEditableIndex());
        if(fieldInitialized(dto.getMultiplier()))
            parameter.getInformationOrCreate(EditableInformation.class).setMultiplier(dto.getMultiplier());
        if(fieldInitialized(dto.getRange()))
            parameter.getInformationOrCreate(EditableInformation.class).setRange(dto.getRange());

        // A non-empty states list starts a new StateInformation; the state-parameter flag and the
        // bit index are still set when no states were given.
        if(fieldInitialized(dto.getStates()) && !dto.getStates().isEmpty())
            parameter.setInformation(new StateInformation()).setAllowedStates(dto.getStates());
        if(fieldInitialized(dto.getStateParameter()))
            parameter.getInformationOrCreate(StateInformation.class).setStateParameter(dto.getStateParameter());
        if(fieldInitialized(dto.getBitIndex()))
            parameter.getInformationOrCreate(StateInformation.class).setBitIndex(dto.getBitIndex());

        return parameter;
    }
}
