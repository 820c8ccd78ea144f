/*
 * Tests how Syntax and MonitorUtils parse device variable names into a letter type and a decimal
 * address. It checks that leading zeros are normalized away and that names map to a variable code,
 * request and answer lengths, and Monitor type constants. Bad names give "" for the type, -1 for
 * the address or request length, and 0 for the code or type.
 */
package com.velvefen.toccata.client.utils.syntax;

import com.velvefen.toccata.client.communication.modbus.messages.Monitor;
import com.velvefen.toccata.client.utils.MonitorUtils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Device variable names as the card layer uses them (MX0..MX3, MX10, MB118..MB125, MB200..MB207).
 */
class SyntaxTest {

    @Test
    void variableNamesSplitIntoTypeAndAddress() {
        // "MX10" splits into type "MX" and address "10".
        assertEquals("MX", Syntax.extractType("MX10"));
        assertEquals("10", Syntax.extractAddress("MX10"));
        assertEquals(118, Syntax.getAddresValue(Syntax.extractAddress("MB118")));
        // Leading zeros in the address are dropped: "MB0118" becomes "MB118", and "MX000" becomes
        // "MX0".
        assertEquals("MB118", Syntax.getNormalizedVariable("MB0118"));
        assertEquals("MX0", Syntax.getNormalizedVariable("MX000"));
        // The code depends on the type: MX gives 1 and MB gives 2.
        assertEquals(1, Syntax.getVariableCode("MX10"));
        assertEquals(2, Syntax.getVariableCode("MB118"));
        assertEquals(6, Syntax.getRequestLengh("MB200"));
        assertEquals(1, Syntax.getAnswerLengh("MB200"));
    }

    @Test
    void badNamesGiveNoTypeOrAddress() {
        // A name too short for a type gives an empty type.
        assertEquals("", Syntax.extractType("M"));
        assertEquals(-1, Syntax.getAddresValue(Syntax.extractAddress("MBX")));
        // A non-digit address or unknown type gives the failure values 0 and -1.
        assertEquals(0, Syntax.getVariableCode("MB1X"));
        assertEquals(-1, Syntax.getRequestLengh("ZZ1"));
        assertEquals(0, MonitorUtils.getAnyVariableType("ZZ1"));
    }

    @Test
    void variableNamesMapToDeviceTypeCodes() {
        // The type prefix selects the Monitor constant, and the digits give the numeric address.
        assertEquals(Monitor.TypeMX, MonitorUtils.getAnyVariableType("MX10"));
        assertEquals(10, MonitorUtils.getAnyVariableAddress("MX10"));
        assertEquals(Monitor.TypeMB, MonitorUtils.getAnyVariableType("MB118"));
        assertEquals(118, MonitorUtils.getAnyVariableAddress("MB118"));
        assertEquals(Monitor.TypeIX, MonitorUtils.getAnyVariableType("IX1"));
        assertEquals(Monitor.TypeSW, MonitorUtils.getAnyVariableType("SW3"));
        assertEquals(Monitor.TypeDL, MonitorUtils.getAnyVariableType("DL0"));
    }
}
