/*
 * Converts a Parameter entity to and from the Salto DTO in both directions, as a Spring component
 * that specialises ParameterDtoMapper for SaltoParameterDto. Both directions carry id, name and
 * BACnet object number directly, while the Salto parameter type and event field travel through the
 * parameter's SaltoInformation object.
 */
package com.velvefen.toccata.resources.model.parameter.dto.mapper.conc;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.dto.conc.SaltoParameterDto;
import com.velvefen.toccata.resources.model.parameter.dto.mapper.abs.ParameterDtoMapper;
import com.velvefen.toccata.resources.model.parameter.information.conc.SaltoInformation;
import com.velvefen.toccata.resources.model.parameter.properties.ParameterType;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;

import org.springframework.stereotype.Component;

/**
 * Mapping class for mapping the {@link Parameter} entity to {@link SaltoParameterDto}.
 * Mapping class for mapping the {@link SaltoParameterDto} to {@link Parameter}.
 */
@Component
public class SaltoParameterDtoMapper extends ParameterDtoMapper<SaltoParameterDto> {

    @Override
    public SaltoParameterDto mapToDto(Parameter parameter) {
        SaltoParameterDto saltoParameterDto = new SaltoParameterDto();
        saltoParameterDto.setId(parameter.getId());
        saltoParameterDto.setName(parameter.getName());
        saltoParameterDto.setBacnetObjectNumber(parameter.getBacnetObjectNumber());
        // The Salto-specific fields are not on Parameter itself but in its attached information of
        // type SaltoInformation, so the parameter being mapped is expected to carry one.
        SaltoInformation saltoInformation = parameter.getInformation(SaltoInformation.class);
        saltoParameterDto.setSaltoParameterType(saltoInformation.getSaltoParameterType());
        saltoParameterDto.setSaltoEventField(saltoInformation.getSaltoEventField());
        return saltoParameterDto;
    }

    @Override
    public Parameter mapToParameter(SaltoParameterDto saltoParameterDto) {
        Parameter parameter = new Parameter();
        parameter.setId(saltoParameterDto.getId());
        parameter.setName(saltoParameterDto.getName());
        parameter.setBacnetObjectNumber(saltoParameterDto.getBacnetObjectNumber());
        // The DTO has no value type or parameter type, so fixed ones are set: every parameter
        // rebuilt here is an analog-value carrier, whatever the original entity held.
        parameter.setValueType(ValueType.ANALOG_VALUE);
        parameter.setParameterType(ParameterType.CARRIER);
        // A fresh SaltoInformation is built from the two DTO fields and attached, mirroring where
        // mapToDto reads them.
        SaltoInformation saltoInformation = new SaltoInformation();
        saltoInformation.setSaltoParameterType(saltoParameterDto.getSaltoParameterType());
        saltoInformation.setSaltoEventField(saltoParameterDto.getSaltoEventField());
        parameter.setInformation(saltoInformation);
        return parameter;
    }
}
