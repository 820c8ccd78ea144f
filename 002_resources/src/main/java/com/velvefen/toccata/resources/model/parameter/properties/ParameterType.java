/*
 * Lists parameter kinds, each with a display string, plus two fixed groupings of them. fromValue
 * maps a display string back to its constant through a map filled once when the enum initialises.
 * toString returns that display string.
 */
package com.velvefen.toccata.resources.model.parameter.properties;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ParameterType {

    MONITORABLE("Monitorable"),
    EDITABLE("Editable"),
    /**
     * Its display string is "Serviceable", so fromValue("Exportable") returns null.
     */
    EXPORTABLE("Serviceable"),
    TESTABLE("Testable"),
    READABLE_EDITABLE("Readable_Editable"),
    /**
     * Lookup is case-sensitive: only "carrier" in lower case matches.
     */
    CARRIER("carrier"), SINGLETON("Singleton"),
    NONE("None");

    static public final List<ParameterType> PARAMETER_TYPES_TO_BE_READ_VIA_BACNET;
    static public final List<ParameterType> DAIKIN_PARAMETER_TYPES;

    static {
        // Arrays.asList lists are fixed-size: add or remove throws UnsupportedOperationException.
        PARAMETER_TYPES_TO_BE_READ_VIA_BACNET = Arrays.asList(
                ParameterType.MONITORABLE,
                ParameterType.EDITABLE,
                ParameterType.EXPORTABLE,
                ParameterType.TESTABLE
        );

        DAIKIN_PARAMETER_TYPES = Arrays.asList(
                ParameterType.EXPORTABLE,
                ParameterType.READABLE_EDITABLE
        );
    }

    private String value;

    private static final Map<String, ParameterType> map;

    static {
        map = new HashMap<String, ParameterType>();

        for (ParameterType parameter : ParameterType.values()) {
            map.put(parameter.value, parameter);
        }
    }

    ParameterType(String str) {
        this.value = str;
    }

    public static ParameterType fromValue(String str) {
        // Returns null for any string that is not one of the display strings.
        return map.get(str);
    }

    @Override
    public String toString() {
        for (Map.Entry<String, ParameterType> entry : map.entrySet()) {
            if (entry.getValue().equals(this)) {
                return entry.getKey();
            }
        }
        return "";
    }

}
