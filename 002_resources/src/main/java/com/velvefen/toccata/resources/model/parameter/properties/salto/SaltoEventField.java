/*
 * Names the event fields that a Salto parameter can refer to. Each constant's value is the same
 * text as its own name, except NONE, whose value is lowercase "none".
 */
package com.velvefen.toccata.resources.model.parameter.properties.salto;

public enum SaltoEventField {
    NONE("none"),
    userCardID("userCardID"), userCardSerialNumber("userCardSerialNumber"),
    doorExtID("doorExtID"), doorGPF1("doorGPF1"),
    doorGPF2("doorGPF2"), doorName("doorName"),
    eventDateTime("eventDateTime"), eventDateTimeUTC("eventDateTimeUTC"),
    eventTime("eventTime"), eventTimeUTC("eventTimeUTC"),
    isExit("isExit"), operationDescription("operationDescription"),
    operationID("operationID"), userExtID("userExtID"),
    userGPF1("userGPF1"), userGPF2("userGPF2"),
    userGPF3("userGPF3"), userGPF4("userGPF4"),
    userGPF5("userGPF5"), userName("userName"),
    userType("userType");

    private final String value;

    private SaltoEventField(String value) {
        this.value = value;
    }

    /**
     * Gives the field name as text. Callers that need the lowercase "none" must use this and not
     * name().
     */
    public String getValue() {
        return value;
    }
    
}
