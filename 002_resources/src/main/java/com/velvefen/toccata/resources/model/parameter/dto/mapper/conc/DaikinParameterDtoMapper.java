/*
 * Converts Parameters to and from DaikinParameterDto. mapToDto copies the identity and type
 * fields, shortens the name and copies allowed states when present. It also always reads
 * DaikinInformation for the command and BACnet object data. mapToParameter rebuilds a Parameter
 * with a DaikinInformation, adding a StateInformation only for a non-empty states list.
 */
package com.velvefen.toccata.resources.model.parameter.dto.mapper.conc;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.dto.conc.DaikinParameterDto;
import com.velvefen.toccata.resources.model.parameter.dto.mapper.abs.ParameterDtoMapper;
import com.velvefen.toccata.resources.model.parameter.information.conc.DaikinInformation;
import com.velvefen.toccata.resources.model.parameter.information.conc.StateInformation;

import org.springframework.stereotype.Component;

@Component
public class DaikinParameterDtoMapper extends ParameterDtoMapper<DaikinParameterDto> {

    /**
     * Constructs and returns a DaikinParameterDto from a Parameter object.
     *
     * @param parameter to be transformed into a DTO
     * @return transformed DaikinParameterDto from Parameter
     */
    @Override
    public DaikinParameterDto mapToDto(Parameter parameter) {
        DaikinParameterDto dto = new DaikinParameterDto();
        dto.setId(parameter.getId());

        // Drops the last underscore and everything after it, e.g. "Fan_Speed_2" becomes
        // "Fan_Speed"; a name without an underscore is kept whole. The name must not be null,
        // since contains is called on it.
        if(parameter.getName().contains("_")){
            dto.setName(parameter.getName().substring(0, parameter.getName().lastIndexOf("_")));
        }
        else dto.setName(parameter.getName());

        dto.setValueType(parameter.getValueType());
        dto.setParameterType(parameter.getParameterType());

        if(parameter.possessesInformation(StateInformation.class)){
            dto.setStates(parameter.getInformation(StateInformation.class).getAllowedStates());
        }

        // Read without a possessesInformation check, so the parameter is expected to carry
        // DaikinInformation. Its BACnet object number array must be non-null for the length call
        // below.
        DaikinInformation daikinInformation = parameter.getInformation(DaikinInformation.class);
        dto.setMasterParameter(daikinInformation.isMasterParameter());
        // The terminal count is derived, not stored: an array of four object numbers gives 4.
        dto.setNumberOfTerminalsSupported(daikinInformation.getBacnetObjectNumbers().length);
        dto.setBacnetObjectNumbers(daikinInformation.getBacnetObjectNumbers());

        dto.setDaikinCommandNumber(daikinInformation.getDaikinCommandNumber());
        dto.setDaikinCommandValueType(daikinInformation.getDaikinCommandValueType());

        return dto;
    }

    /**
     * Constructs and returns a high-level Parameter object from a DaikinParameterDto.
     *
     * @param dto to be transformed into a Parameter
     * @return transformed Parameter from DaikinParameterDto
     */
    @Override
    public Parameter mapToParameter(DaikinParameterDto dto) {
        Parameter parameter = new Parameter();

        parameter.setId(dto.getId());
        parameter.setName(dto.getName());
        parameter.setValueType(dto.getValueType());
        parameter.setParameterType(dto.getParameterType());

        // A null or empty states list adds no StateInformation; otherwise it is created with the
        // constant arguments false and -1 rather than with values from the DTO.
        if(fieldInitialized(dto.getStates()) && !dto.getStates().isEmpty())
            parameter.setInformation(new StateInformation(false, -1,dto.getStates()));

        DaikinInformation daikinInformation = new DaikinInformation();

        daikinInformation.setMasterParameter(dto.isMasterParameter());
        daikinInformation.setBacnetObjectNumbers(dto.getBacnetObjectNumbers());

        daikinInformation.setDaikinCommandNumber(dto.getDaikinCommandNumber());
        daikinInformation.setDaikinCommandValueType(dto.getDaikinCommandValueType());

        parameter.setInformation(daikinInformation);

        return parameter;
    }
}
