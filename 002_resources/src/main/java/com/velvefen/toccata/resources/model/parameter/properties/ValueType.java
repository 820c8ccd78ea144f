/*
 * Names the BACnet object types a parameter value can have, each with a display string, and
 * converts between them and bacnet4j ObjectType constants. fromValue and toString go through a
 * string map built once at class initialisation. inRange checks a raw integer against the type's
 * family. The is...Type methods and the singleton list group the nine constants.
 */
package com.velvefen.toccata.resources.model.parameter.properties;

import com.serotonin.bacnet4j.type.enumerated.ObjectType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ValueType {

    ANALOG_VALUE("Analog value"),
    ANALOG_INPUT("Analog input"),
    ANALOG_OUTPUT("Analog output"),
    BINARY_VALUE("Binary value"),
    BINARY_INPUT("Binary input"),
    BINARY_OUTPUT("Binary output"),
    MULTI_STATE_VALUE("Multi state value"),
    MULTI_STATE_INPUT("Multi state input"),
    MULTI_STATE_OUTPUT("Multi state output");

    private String value;

    /**
     * Filled in the static block below, which runs after all constants exist, so values() is
     * complete there.
     */
    private static final Map<String, ValueType> map;

    private static final List<ValueType> SINGLETON_PARAMETER_VALUE_TYPES;

    static {
        map = new HashMap<String, ValueType>();
        for (ValueType parameter : ValueType.values()) {
            map.put(parameter.value, parameter);
        }
        // Holds only BINARY_VALUE and ANALOG_VALUE; getSingletonParameterValueTypes returns this
        // fixed-size list as is.
        SINGLETON_PARAMETER_VALUE_TYPES = Arrays.asList(
                ValueType.BINARY_VALUE,
                ValueType.ANALOG_VALUE
        );
    }

    ValueType(String str) {
        this.value = str;
    }

    public static ValueType fromValue(String str) {
        // Needs an exact, case-sensitive match on the display string, such as "Analog value";
        // anything else gives null.
        return map.get(str);
    }

    public boolean inRange(int val) {
        switch (this) {
            case ANALOG_VALUE:
            case ANALOG_INPUT:
            case ANALOG_OUTPUT:
            case MULTI_STATE_VALUE:
            case MULTI_STATE_INPUT:
            case MULTI_STATE_OUTPUT:
                // Analog and multi-state types accept any positive int, so 0 and negatives fail:
                // inRange(5) is true for ANALOG_INPUT, and inRange(0) is false.
                return val > 0;
            case BINARY_VALUE:
            case BINARY_INPUT:
            case BINARY_OUTPUT:
                // Binary types accept exactly 0 or 1; 2 fails.
                return (0 == val) || (1 == val);
            default:
                // Not reached with the current constants, since every one is listed above.
                return false;
        }
    }

    /**
     * One-to-one with toValueType: converting a constant to ObjectType and back returns the same
     * constant.
     */
    public ObjectType toObjectType() {
        switch (this) {
            case ANALOG_VALUE:
                return ObjectType.analogValue;
            case ANALOG_INPUT:
                return ObjectType.analogInput;
            case ANALOG_OUTPUT:
                return ObjectType.analogOutput;
            case BINARY_VALUE:
                return ObjectType.binaryValue;
            case BINARY_INPUT:
                return ObjectType.binaryInput;
            case BINARY_OUTPUT:
                return ObjectType.binaryOutput;
            case MULTI_STATE_VALUE:
                return ObjectType.multiStateValue;
            case MULTI_STATE_INPUT:
                return ObjectType.multiStateInput;
            case MULTI_STATE_OUTPUT:
                return ObjectType.multiStateOutput;
            default:
                return null;
        }
    }

    /**
     * Any other object type returns null. A null argument throws.
     */
    public static ValueType toValueType(ObjectType objectType) {
        if (objectType.equals(ObjectType.analogValue)) {
            return ANALOG_VALUE;
        } else if (objectType.equals(ObjectType.analogInput)) {
            return ANALOG_INPUT;
        } else if (objectType.equals(ObjectType.analogOutput)) {
            return ANALOG_OUTPUT;
        } else if (objectType.equals(ObjectType.binaryValue)) {
            return BINARY_VALUE;
        } else if (objectType.equals(ObjectType.binaryInput)) {
            return BINARY_INPUT;
        } else if (objectType.equals(ObjectType.binaryOutput)) {
            return BINARY_OUTPUT;
        } else if (objectType.equals(ObjectType.multiStateValue)) {
            return MULTI_STATE_VALUE;
        } else if (objectType.equals(ObjectType.multiStateInput)) {
            return MULTI_STATE_INPUT;
        } else if (objectType.equals(ObjectType.multiStateOutput)) {
            return MULTI_STATE_OUTPUT;
        }
        return null;
    }

    public boolean isAnalogType() {
        // Each constant falls in exactly one of these three groups.
        return this == ANALOG_VALUE || this == ANALOG_INPUT || this == ANALOG_OUTPUT;
    }

    public boolean isBinaryType() {
        return this == BINARY_VALUE || this == BINARY_INPUT || this == BINARY_OUTPUT;
    }

    public boolean isMultiStateType() {
        return this == MULTI_STATE_VALUE || this == MULTI_STATE_INPUT || this == MULTI_STATE_OUTPUT;
    }

    public static List<ValueType> getSingletonParameterValueTypes() {
        return SINGLETON_PARAMETER_VALUE_TYPES;
    }

    @Override
    public String toString() {
        // Scans the map for this constant's key, so it returns the display string, for example
        // "Multi state input". The empty-string fallback can't be reached, since every constant
        // was put in the map under a distinct string.
        for (Map.Entry<String, ValueType> entry : map.entrySet()) {
            if (entry.getValue().equals(this)) {
                return entry.getKey();
            }
        }
        return "";
    }
}
