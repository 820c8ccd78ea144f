/*
 * Holds one monitored variable: its name, a type and address either derived from the name through
 * MonitorUtils or passed in, a functional-block flag, a force state and the raw value bytes. The
 * value bytes are stored by the response parser. They must be set before the value is read.
 * Equality and hashing use only type, address and the functional-block flag, so two variables with
 * different names but the same type and address count as duplicates in list lookups such as addM.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

import com.velvefen.toccata.resources.util.ByteUtils;
import com.velvefen.toccata.client.utils.MonitorUtils;
import com.velvefen.toccata.client.utils.syntax.Syntax;

import java.nio.ByteOrder;
import java.util.List;

public class  MonitorVariable {

    private final String variable;
    private final int variableType;
    private final int variableAddress;
    private final boolean functionalBlock;
    private long value;
    /**
     * Null until setBytesValue is called; both value getters throw IllegalStateException before
     * then.
     */
    private List<Byte> bytesValue;
    /**
     * Only the value 1 counts as forced in IsForce; any other value does not.
     */
    private int force = 0;

    public MonitorVariable(String variable) {
        this.variable = variable;
        this.variableType = MonitorUtils.getAnyVariableType(variable);
        this.variableAddress = MonitorUtils.getAnyVariableAddress(variable);
        this.functionalBlock = false;
        this.force = 0;
    }

    public MonitorVariable(String variable, int variableType, int variableAddress) {
        this.variable = variable;
        this.variableType = variableType;
        this.variableAddress = variableAddress;
        this.functionalBlock = false;
        this.force = 0;
    }

    public MonitorVariable(String variable, int variableType, int variableAddress, boolean functionalBlock) {
        this.variable = variable;
        this.variableType = variableType;
        this.variableAddress = variableAddress;
        this.functionalBlock = functionalBlock;
        this.force = 0;
    }

    public int GetForce(){
        return this.force;
    }

    public void SetForce(final int f){
        this.force = f;
    }

    public boolean IsForce(){
        return this.force == 1;
    }

    /**
     * Reads the whole byte list as one big-endian number.
     */
    public long getValueOld() {
        if (bytesValue == null) {
            throw new IllegalStateException();
        }

        return ByteUtils.getValue(bytesValue, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Copies the bytes into an array and picks a reader by size: 1 byte, 2 bytes, or otherwise a
     * 4-byte low-high read from offset 0, which also covers lists longer than four bytes.
     */
    public long getValue() {
        if (bytesValue == null) {
            throw new IllegalStateException();
        }

        int size = bytesValue.size();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = bytesValue.get(i);
        }

        if (size == 1) {
            return ByteUtils.get1BInt(bytes, 0);
        } else if (size == 2) {
            return ByteUtils.get2BInt(bytes, 0);
        } else {
            return ByteUtils.get4BLongLowHigh(bytes, 0);
        }

    }

    public List<Byte> getBytesValue() {
        return bytesValue;
    }

    /**
     * Keeps the given list itself; from the response parser this is a view backed by the shared
     * data list.
     */
    public void setBytesValue(List<Byte> bytesValue) {
        this.bytesValue = bytesValue;
    }

    public String getVariable() {
        return variable;
    }

    public int getVariableType() {
        return variableType;
    }

    public int getVariableAddress() {
        return variableAddress;
    }

    public boolean isFunctionalBlock() {
        return functionalBlock;
    }

    public int getRequestLengh() {
        return Syntax.getRequestLengh(variable);
    }

    /**
     * Doubles the count returned by Syntax.getAnswerLengh.
     */
    public int getResponseLengh() {
        return Syntax.getAnswerLengh(variable) * 2;
    }

    /**
     * Hashes the same three fields that equals compares, so equal variables share a hash.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 67 * hash + this.variableType;
        hash = 67 * hash + this.variableAddress;
        hash = 67 * hash + (this.functionalBlock ? 1 : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MonitorVariable other = (MonitorVariable) obj;
        if (this.variableType != other.variableType) {
            return false;
        }
        if (this.variableAddress != other.variableAddress) {
            return false;
        }
        if (this.functionalBlock != other.functionalBlock) {
            return false;
        }
        return true;
    }

}
