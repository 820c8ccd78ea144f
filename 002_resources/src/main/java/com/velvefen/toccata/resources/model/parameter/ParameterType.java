package com.velvefen.toccata.resources.model.parameter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This represents possible parameter types.
 *
 */
public enum ParameterType {
    MONITORABLE("Monitorable"),
    EDITABLE("Editable"),
    /**
     * The stored string differs from the constant name, so fromValue("Exportable") returns null.
     */
    EXPORTABLE("Serviceable"),
    TESTABLE("Testable"),
    READABLE_EDITABLE("Readable_Editable"),
    /**
     * Carrier and READABLE_EDITABLE are missing from the BACnet read list below.
     */
    CARRIER("carrier");

    /**
     * List of {@link ParameterType}s that are taken into account when reading values
     * of {@link PLCParameter}s from PLCs.
     */
    private final static List<ParameterType> parameterTypesToBeReadViaBACNet = Arrays.asList(
            ParameterType.MONITORABLE,
            ParameterType.EDITABLE,
            ParameterType.EXPORTABLE,
            ParameterType.TESTABLE
    );

    private String value;

    private static final Map<String, ParameterType> map;

    static {
        map = new HashMap<>();
        for (ParameterType parameter : ParameterType.values()) {
            map.put(parameter.value, parameter);
        }
    }

    ParameterType(String value) {
        this.value = value;
    }

    /**
     * The lookup is case-sensitive and returns null for unknown text.
     */
    public static ParameterType fromValue(String value) {
        return map.get(value);
    }

    @Override
    public String toString() {
        // This scans the whole map on every call; with unique values it returns this constant's
        // string.
        for (Map.Entry<String, ParameterType> entry : map.entrySet()) {
            if (entry.getValue().equals(this)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Check if parameter is among types of parameters that are to be read via BACNet.
     *
     * @param parameter Parameter to be checked.
     * @return true if parameter is among one of the types that are to be read via BACNet and false
     * other case.
     */
    public static boolean isParameterToBeReadViaBACNet(PLCParameter parameter) {
        // A null parameter type gives false, but a null parameter throws.
        return parameterTypesToBeReadViaBACNet.contains(parameter.getParameterType());
    }
}
