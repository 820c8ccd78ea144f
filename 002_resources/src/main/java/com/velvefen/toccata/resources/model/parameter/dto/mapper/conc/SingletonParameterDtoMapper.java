/*
 * Converts a single-PLC Parameter to and from SingletonParameterDto, as a Spring component
 * specialising ParameterDtoMapper. mapToDto reads the parameter's one PLC for its network and
 * instance numbers and current value, and takes states, range and multiplier from its
 * StateInformation and EditableInformation. mapToParameter reverses this: it adds a PLC built from
 * the DTO's numbers, attaches new state, editable and backup-value information, and sets the value
 * only when one was supplied.
 */
package com.velvefen.toccata.resources.model.parameter.dto.mapper.conc;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.dto.conc.SingletonParameterDto;
import com.velvefen.toccata.resources.model.parameter.dto.mapper.abs.ParameterDtoMapper;
import com.velvefen.toccata.resources.model.parameter.information.conc.BackupValueInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.EditableInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.StateInformation;
import com.velvefen.toccata.resources.model.parameter.properties.ParameterType;
import com.velvefen.toccata.resources.model.parameter.properties.State;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.util.Collections;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class SingletonParameterDtoMapper extends ParameterDtoMapper<SingletonParameterDto> {
    @Override
    public SingletonParameterDto mapToDto(Parameter parameter) {
        SingletonParameterDto singletonParameterDto = new SingletonParameterDto();
        singletonParameterDto.setId(parameter.getId());
        singletonParameterDto.setName(parameter.getName());
        singletonParameterDto.setBacnetObjectNumber(parameter.getBacnetObjectNumber());
        singletonParameterDto.setValueType(parameter.getValueType());
        // Multistate requires both that StateInformation is present and that its allowed-state
        // list is non-empty; the && short-circuits, so getInformation is not called on a parameter
        // lacking it.
        singletonParameterDto.setMultistate(parameter.possessesInformation(StateInformation.class) && parameter.getInformation(StateInformation.class).getAllowedStates().size() > 0);
        PLCinfo plCinfo = parameter.getSingletonPLC();
        singletonParameterDto.setNetworkNumber(plCinfo.getNetworkNumber());
        singletonParameterDto.setInstanceNumber(plCinfo.getInstanceNumber());
        // Online means the value read for the singleton PLC is not the empty string: a value of ""
        // gives offline, while "0" gives online.
        singletonParameterDto.setOnline(!parameter.getValue(plCinfo).equals(""));
        // Each allowed state's string is parsed as an integer, so "3" becomes 3 and a non-numeric
        // state throws NumberFormatException; non-multistate parameters get an empty list.
        singletonParameterDto.setStates(singletonParameterDto.isMultistate() ? parameter.getInformation(StateInformation.class).getAllowedStates().stream().map(state -> Integer.parseInt(state.getValue())).collect(Collectors.toList()) : Collections.EMPTY_LIST);
        EditableInformation editableInformation = parameter.getInformation(EditableInformation.class);
        singletonParameterDto.setRange(editableInformation.getRange());
        singletonParameterDto.setMultiplier(editableInformation.getMultiplier());
        singletonParameterDto.setValue(parameter.getValue(plCinfo));

        return singletonParameterDto;
    }

    @Override
    public Parameter mapToParameter(SingletonParameterDto singletonParameterDto) {
        Parameter parameter = new Parameter();

        parameter.setId(singletonParameterDto.getId());
        parameter.setBacnetObjectNumber(singletonParameterDto.getBacnetObjectNumber());
        parameter.setName(singletonParameterDto.getName());
        parameter.setValueType(singletonParameterDto.getValueType());
        parameter.setParameterType(ParameterType.SINGLETON);
        // The DTO's network and instance numbers become the parameter's single PLC, the same one
        // mapToDto reads back through getSingletonPLC.
        PLCinfo plCinfo = new PLCinfo(singletonParameterDto.getNetworkNumber(), singletonParameterDto.getInstanceNumber());
        parameter.addPLC(plCinfo);
        // States go back through String.valueOf, the inverse of the parse in mapToDto (3 becomes
        // "3"); false and -1 are fixed arguments the DTO does not carry.
        parameter.setInformation(new StateInformation(
                false, -1, singletonParameterDto.getStates().stream().map(state -> new State(String.valueOf(state))).collect(Collectors.toList())));
        parameter.setInformation(new EditableInformation(
                singletonParameterDto.getMultiplier(), -1, singletonParameterDto.getRange()));
        //Setting first value
        if (fieldInitialized(singletonParameterDto.getValue())) {
            parameter.setSingletonValue(singletonParameterDto.getValue());
        }
        // A new BackupValueInformation is attached last, with nothing taken from the DTO.
        parameter.setInformation(new BackupValueInformation());
        return parameter;
    }
}
