/*
 * Base for mappers converting a Parameter to a DTO type T and back; subclasses use
 * fieldInitialized to copy only non-null DTO fields.
 */
package com.velvefen.toccata.resources.model.parameter.dto.mapper.abs;

import com.velvefen.toccata.resources.model.parameter.Parameter;
import com.velvefen.toccata.resources.model.parameter.dto.abs.ParameterDto;

public abstract class ParameterDtoMapper<T extends ParameterDto> {

    public abstract T mapToDto(Parameter parameter);

    public abstract Parameter mapToParameter(T dto);

    protected static boolean fieldInitialized(Object fieldValue){
        return fieldValue != null;
    }


}
