package com.velvefen.toccata.client.utils;

import com.velvefen.toccata.client.utils.syntax.Syntax;

import java.util.Arrays;
import java.util.List;

/**
 * Maps a variable name such as "MX10" or "MB118" to the device's type code and address.
 */
public class MonitorUtils {

    /**
     * Position + 1 is the type code of Monitor.Type*, e.g. "MX" = 6 and "MB" = 7.
     */
    private static final List<String> types = Arrays.asList(
            "IX", "IB", "IW", "ID", "IL",
            "MX", "MB", "MW", "MD", "ML",
            "QX", "QB", "QW", "QD", "QL",
            "SX", "SB", "SW", "SD", "SL",
            "DB", "DW", "DD", "DL");

    /**
     * Returns 0 for an unknown type.
     */
    public static int getAnyVariableType(String variable) {
        // The list order fixes the codes. Inserting an entry shifts the code of every entry after
        // it.
        return types.indexOf(Syntax.extractType(variable)) + 1;
    }

    /**
     * Returns -1 when the address is not a decimal number.
     */
    public static int getAnyVariableAddress(String variable) {
        return Syntax.getAddresValue(Syntax.extractAddress(variable));
    }
}
