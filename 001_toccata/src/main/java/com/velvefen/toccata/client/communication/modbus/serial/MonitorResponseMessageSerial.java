/*
 * Parses the frames of a serial monitor reply into the inherited fields and data, then calls
 * UpdateMonitorVariables when the reply reports no error. The first frame is checked for slave
 * address 1, function code 0x5B, zero class and instance ids, and a service one above the
 * request's. Later frames start directly with a fragment header and contribute only data.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

import com.velvefen.toccata.client.communication.modbus.MonitorErrorException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.CommunicationException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.MessageTooShortException;
import com.velvefen.toccata.resources.localization.Localization;

import java.util.LinkedList;
import java.util.List;

public class MonitorResponseMessageSerial extends MonitorResponseMessageTCP {

    public MonitorResponseMessageSerial(List<byte[]> received, MonitorVariablesArrayList mv, int prevService) throws MonitorErrorException, CommunicationException, MessageTooShortException {
        this.mv = mv;
        messageHeader = new byte[2];

        fragmentsHeader = new LinkedList<byte[]>();
        data = new LinkedList<Byte>();

        if(received.isEmpty())
            throw new CommunicationException("Error in sending monitor message. Recieved message size is 0.");

        byte[] temp = received.get(0);
        messageHeader[0] = temp[0];
        messageHeader[1] = temp[1];


        if(messageHeader[0] != 1)
            throw new CommunicationException("Invalid slave address");

        if((messageHeader[1] & 0xFF) != 0x5B)
            throw new CommunicationException("Invalid function code");


        byte[] fragmentTemp = new byte[2];
        fragmentTemp[0] = temp[2];
        fragmentTemp[1] = temp[3];
        fragmentsHeader.add(fragmentTemp);

        // The first fragment-header byte counts 9 bytes besides the data. So e.g. 0x15 (21) means
        // 12 data bytes at offsets 12..23, and the frame must be at least 24 bytes long.
        int length = ((fragmentTemp[0] & 0xFF) - 9);

        if(temp.length < (12 + length)) {
            System.out.println("\n*** ERROR 64 ***\n");
            throw new MessageTooShortException();
        }

        classId = (temp[4] << 8) + (temp[5] & 0xFF);
        instanceId = (temp[6] << 8) + (temp[7] & 0xFF);
        service = (temp[8] << 8) + (temp[9] & 0xFF);
        errorCode = (temp[10] << 8) + (temp[11] & 0xFF);

        if(classId != 0)
            throw new CommunicationException("Invalid class id");


        if(instanceId != 0)
            throw new CommunicationException("Invalid instance id");


        // A reply's service is the request's plus one, e.g. 0x000A answering MONITOR (0x0009).
        if (service == (prevService+1)){

        }
        else
            throw new CommunicationException(Localization.getMessage("modbus.errmsg25"));




        // For ATTRIBUTE_OUT_OF_RANGE, bytes 12..15 hold the class and instance id the device
        // rejected; they are passed on in the MonitorErrorException.
        if (errorCode == ModbusConstants.ATTRIBUTE_OUT_OF_RANGE) {
            classIdError = (temp[12] << 8) + (temp[13] & 0xFF);
            instanceIdError = (temp[14] << 8) + (temp[15] & 0xFF);
            System.err.println("ERROR CODE: ATTRIBUTE_OUT_OF_RANGE");
        }

        //ATTRIBUTE_OUT_OF_RANGE
        if(errorCode == ModbusConstants.ATTRIBUTE_OUT_OF_RANGE)
            throw new MonitorErrorException(errorCode,classIdError,instanceIdError);
        else if (errorCode != 0) {
            // Other nonzero codes are only printed: no data is read and the monitor variables are
            // not updated.
            System.err.println("ERROR CODE = " + errorCode);
        }
        else {


            for(int i = 12; i < (12 + length); i++) {
                data.add(temp[i]);
            }

            for(int i = 1; i < received.size(); i++) {
                temp = received.get(i);
                fragmentTemp = new byte[2];
                fragmentTemp[0] = temp[0];
                fragmentTemp[1] = temp[1];
                fragmentsHeader.add(fragmentTemp);
                // In continuation frames, bytes 2 through the first header byte's value are data,
                // e.g. a value of 10 adds 9 bytes.
                length = (fragmentTemp[0] & 0xFF);
                for(int j = 2; j <= length; j++){
                    data.add(temp[j]);
                }
            }
            // This runs only after every frame has been appended, so the variables see the full
            // data in received order.
            UpdateMonitorVariables(mv);
        }
    }
}
