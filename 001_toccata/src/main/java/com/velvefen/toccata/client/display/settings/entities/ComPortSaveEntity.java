/*
 * Restores the serial port saved under "port". If the saved name contains "COM" and is one of the
 * ports jssc currently lists, the default communicator is re-initialised on that port with the
 * fixed baud rate and type and then released with doneCommunication.
 */
package com.velvefen.toccata.client.display.settings.entities;

import com.velvefen.toccata.client.communication.modbus.PortNotSetException;
import com.velvefen.toccata.client.communication.modbus.constants.Values;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.SerialPortOpenException;
import com.velvefen.toccata.client.communication.modbus.serial.C2SeriesModbusCommunicator;
import com.velvefen.toccata.client.display.settings.abs.SaveEntity;

import java.util.Arrays;

import javax.annotation.PostConstruct;

import jssc.SerialPortList;

import org.springframework.stereotype.Component;

@Component
public class ComPortSaveEntity extends SaveEntity {

    @PostConstruct
    public void init() {
        this.entityName = "port";
    }

    @Override
    public void load(String nodeValue) {
        if (nodeValue.contains("COM")) {
            // A saved port that is not currently attached is ignored silently, and the
            // communicator is left as it was.
            if (Arrays.asList(SerialPortList.getPortNames()).contains(nodeValue)) {
                try {
                    C2SeriesModbusCommunicator device = C2SeriesModbusCommunicator.getDefault();
                    device.reInitPort(nodeValue, Values.BAUD_RATE, Values.COM_TYPE);
                    device.doneCommunication();
                } catch (SerialPortOpenException | PortNotSetException ex) {
                    // Open failures are only printed, so startup carries on without a configured
                    // port.
                    System.out.println(ex.getMessage());
                }
            }
        }
    }
}
