/*
 * Empty abstract base whose type parameter lets each subclass name itself.
 */
package com.velvefen.toccata.resources.model.parameter.dto.abs;

public abstract class ParameterDto<T extends ParameterDto> {
    
}
