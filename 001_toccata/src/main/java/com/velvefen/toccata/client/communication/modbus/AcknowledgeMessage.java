/*
 * Wraps a raw reply frame and classifies it as an acknowledge or a failure by checking its length
 * and the status byte at index 8 against ModbusConstants.
 */
package com.velvefen.toccata.client.communication.modbus;

import com.velvefen.toccata.client.communication.modbus.serial.ModbusConstants;

public class AcknowledgeMessage {

    private byte[] data;

    public AcknowledgeMessage(byte[] received) {
        data = received;
    }

    public AcknowledgeMessage() {
        // Nine zero bytes, enough to hold index 8.
        data = new byte[9];
    }

    public byte[] GetData() {
        return data;
    }

    public void SetData(byte[] data) {
        this.data = data;
    }

    public boolean IsAcknowledge() {
        boolean result;
        try {
            // A null array throws on data.length and is caught as false. The length test runs
            // first, so index 8 is read only when the length matches.
            result = data.length == ModbusConstants.MESSAGE_ACKNOWLEDGE_LENGTH && data[8] == ModbusConstants.MESSAGE_ACKNOWLEDGE;
        } catch (Exception exc) {
            result = false;
        }
        return result;
    }

    public boolean IsFailure() {

        boolean result = false;
        try {
            if (data.length == ModbusConstants.MESSAGE_ACKNOWLEDGE_LENGTH && data[8] == ModbusConstants.MESSAGE_FAILURE) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception exc) {
            result = false;
        }

        return result;
    }
}
