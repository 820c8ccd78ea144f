/*
 * Kinds of Salto parameter. EVENT's value "Event" differs in case from its name, while BAS and
 * NONE match their names.
 */
package com.velvefen.toccata.resources.model.parameter.properties.salto;

public enum SaltoParameterType {
    EVENT("Event"),
    BAS("BAS"),
    NONE("NONE");
    
    private final String value;
    
    private SaltoParameterType(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
}
