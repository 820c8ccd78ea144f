package com.velvefen.toccata.resources.model.parameter.information.treatment.properties;

import com.velvefen.toccata.resources.model.parameter.properties.ValueType;

import java.io.Serializable;

/**
 * POJO class for Daikin Terminal Command.
 */


public class DaikinTerminalCommand implements Serializable {

    /**
     * Plain holder for one terminal command; no field is validated, so any value, including null
     * names or types, is kept.
     */
    private int terminalIndex;
    private String commandName;
    private int commandNumber;
    /**
     * Held as a long, while PLCInfoToValueStorage keeps instance numbers as int.
     */
    private long instanceNumber;
    /**
     * May be null; ValueType.fromValue returns null for unknown text.
     */
    private ValueType valueType;

    public DaikinTerminalCommand(int terminalIndex, String commandName, int commandNumber, long instanceNumber, ValueType valueType) {
        this.terminalIndex = terminalIndex;
        this.commandName = commandName;
        this.commandNumber = commandNumber;
        this.instanceNumber = instanceNumber;
        this.valueType = valueType;
    }

    /**
     * @return the terminalIndex
     */
    public int getTerminalIndex() {
        return terminalIndex;
    }

    /**
     * @param terminalIndex the terminalIndex to set
     */
    public void setTerminalIndex(int terminalIndex) {
        this.terminalIndex = terminalIndex;
    }

    /**
     * @return the commandName
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * @param commandName the commandName to set
     */
    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    /**
     * @return the commandNumber
     */
    public int getCommandNumber() {
        return commandNumber;
    }

    /**
     * @param commandNumber the commandNumber to set
     */
    public void setCommandNumber(int commandNumber) {
        this.commandNumber = commandNumber;
    }

    /**
     * @return the instanceNumber
     */
    public long getInstanceNumber() {
        return instanceNumber;
    }

    /**
     * @param instanceNumber the instanceNumber to set
     */
    public void setInstanceNumber(long instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    /**
     * @return the ValueType
     */
    public ValueType getValueType() {
        return valueType;
    }

    /**
     * @param valueType the ValueType to set
     */
    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }
}
