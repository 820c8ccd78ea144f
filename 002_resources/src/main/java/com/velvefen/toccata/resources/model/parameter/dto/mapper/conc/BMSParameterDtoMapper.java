/*
 * Converts Parameters to and from BMSParameterDto as a Spring component. mapToDto copies the name
 * and fills the states. It then copies either counting or reporting data, depending on which BMS
 * information the parameter carries, and tags the DTO with the matching ParameterTreatmentType.
 * mapToParameter reads that tag to decide which information object to rebuild, so the round trip
 * depends on the tag set in mapToDto.
 */
package com.velvefen.toccata.resources.model.parameter.dto.mapper.conc;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.dto.conc.BMSParameterDto;
import com.velvefen.toccata.resources.model.parameter.dto.mapper.abs.ParameterDtoMapper;
import com.velvefen.toccata.resources.model.parameter.information.conc.BMSValueCountingInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.BMSValueReportingInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.StateInformation;
import com.velvefen.toccata.resources.model.parameter.information.treatment.ParameterTreatmentType;
import com.velvefen.toccata.resources.model.parameter.properties.State;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;
import com.velvefen.toccata.resources.util.Pair;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

@Component
public class BMSParameterDtoMapper extends ParameterDtoMapper<BMSParameterDto> {

    /**
     * Constructs and returns a BMSParameterDto from a Parameter object.
     *
     * @param parameter to be transformed into a DTO
     * @return transformed BMSParameterDto from parameter
     */
    @Override
    public BMSParameterDto mapToDto(Parameter parameter) {
        BMSParameterDto dto = new BMSParameterDto();
        dto.setName(parameter.getName());

        if(parameter.possessesInformation(StateInformation.class)){
            dto.setStates(parameter.getInformation(StateInformation.class).getAllowedStates());
        }

        // Runs after the StateInformation copy, so for the three binary value types the states
        // become exactly "0" and "1" even if the parameter had its own allowed states.
        if(Arrays.asList(ValueType.BINARY_INPUT, ValueType.BINARY_OUTPUT, ValueType.BINARY_VALUE).contains(parameter.getValueType())){
            dto.setStates(Stream.of("0","1").map(State::new).collect(Collectors.toList()));
        }

        // Counting takes precedence: a parameter holding both counting and reporting information
        // is exported as counting only, and its reporting data is not copied.
        if(parameter.possessesInformation(BMSValueCountingInformation.class)){
            dto.setCountingValuesToBACNetIdentifier(parameter
                    .getInformation(BMSValueCountingInformation.class)
                    .getValueToBACNetIdentifier());

            dto.setBmsParameterType(ParameterTreatmentType.BMS_PARAMETER_VALUE_COUNTING);
        }
        else if(parameter.possessesInformation(BMSValueReportingInformation.class)){
            BMSValueReportingInformation bmsValueReportingInformation = parameter.getInformation(BMSValueReportingInformation.class);

            dto.setBmsCommandValueType(bmsValueReportingInformation.getBmsCommandValueType());
            // Inverts the PLC map so its values become keys; Collectors.toMap throws
            // IllegalStateException if two PLCs share the same value.
            dto.setPlcsOfInterest(bmsValueReportingInformation.getPLCsOfInterest().entrySet()
                                                                    .stream()
                                                                    .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey)));
            // Flattens the values-of-interest map into a list of key/value Pairs.
            dto.setValuesOfInterest(bmsValueReportingInformation.getValuesOfInterest()
                                                                    .entrySet().stream()
                                                                    .map(e -> new Pair<>(e.getKey(), e.getValue()))
                                                                    .collect(Collectors.toList()));

            dto.setBmsParameterType(ParameterTreatmentType.BMS_PARAMETER_VALUE_REPORTING);
        }

        return dto;
    }

    /**
     * Constructs and returns a high-level Parameter object from a BMSParameterDto.
     *
     * @param dto to be transformed into a Parameter
     * @return transformed Parameter from BMSParameterDto
     */
    @Override
    public Parameter mapToParameter(BMSParameterDto dto) {
        Parameter parameter = new Parameter();
        parameter.setName(dto.getName());

        // When the tag is null or any other type, neither branch runs and the result carries only
        // the name.
        if(dto.getBmsParameterType() == ParameterTreatmentType.BMS_PARAMETER_VALUE_COUNTING){
            BMSValueCountingInformation bmsInformation = new BMSValueCountingInformation();

            // Each entry's Pair value is split into its first and second parts, which become the
            // two extra arguments of monitorValue.
            dto.getCountingValuesToBACNetIdentifier().entrySet().forEach(
                    e -> bmsInformation.monitorValue(e.getKey(), e.getValue().getFirst(), e.getValue().getSecond())
            );
            parameter.setInformation(bmsInformation);
        }
        else if(dto.getBmsParameterType() == ParameterTreatmentType.BMS_PARAMETER_VALUE_REPORTING){
            BMSValueReportingInformation bmsInformation = new BMSValueReportingInformation();

            bmsInformation.setBmsCommandValueType(dto.getBmsCommandValueType());
            // Swaps each entry back into (value, key) order, undoing the inversion done in
            // mapToDto.
            dto.getPlcsOfInterest().entrySet().forEach(
                    e -> bmsInformation.addPLCOfInterest(new Pair<>(e.getValue(), e.getKey()))
            );
            // Each Pair from the list is handed to addValueOfInterest in list order.
            dto.getValuesOfInterest().forEach(bmsInformation::addValueOfInterest);

            parameter.setInformation(bmsInformation);
        }

        return parameter;
    }
}
