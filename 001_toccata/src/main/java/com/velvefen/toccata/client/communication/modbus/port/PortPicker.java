/*
 * Finds the serial port whose device reports a description containing "Pisac", and shows that port
 * in the UI. findCardReaderPort tries each port name in turn through the shared ModbusUtils: it
 * connects, reads and decodes the description, and on a match updates two labels and returns the
 * name. monitorPorts reruns the scan only when the port list changes or no port is set, and
 * records whether a writer was found. The ports field keeps the list from the latest scan.
 */
package com.velvefen.toccata.client.communication.modbus.port;

import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.display.controllers.reservations.ReservationClientController;
import com.velvefen.toccata.client.display.view.ControllerManager;

import java.util.Arrays;

import javafx.application.Platform;

import jssc.SerialPortList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PortPicker {
    private static final Logger log = LoggerFactory.getLogger(PortPicker.class);
    @Autowired
    private ModbusUtils modbusUtils;
    @Autowired
    private ControllerManager controllerManager;
    private String[] ports;

    /**
     * Returns the empty string when no port matches. An exception on one port is printed and the
     * scan moves to the next port.
     */
    public String findCardReaderPort() {
        ports = SerialPortList.getPortNames();
        for (String port : ports) {
            try {
                //establish connection
                modbusUtils.setPort(port);
                if (!modbusUtils.connect()) {
                    log.info(" Device: " + port + " description not read!");
                    continue;
                }

                //get device description
                byte[] bytes = modbusUtils.readDescription();
                if (bytes == null) {
                    continue;
                }
                String description = buildDescription(bytes);
                System.out.println("Description:" + description);
                if (!description.contains("Pisac")) {
                    continue;
                }
                log.info("Card writer device set to: " + port);
                System.out.println();
                // JavaFX controls must be changed on the application thread, so the label updates
                // are queued with runLater.
                Platform.runLater(() -> {
                    controllerManager.getSettingsController().updateComPortLabel(port);
                    controllerManager.getMainController().comPortLabel.setText(port);
                });
                return port;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every port tried, the matching one included, before the return
                // completes.
                modbusUtils.disconnect();
            }
        }
        return "";
    }


    /**
     * Reads characters from offset 57 up to the first zero byte, and no further than index 99. An
     * array shorter than 100 with no earlier zero throws an index exception, which the scan loop
     * catches.
     */
    private String buildDescription(byte[] bytes) {
        StringBuilder version = new StringBuilder();
        for (int i = 57; i < 100; i++) {
            if (bytes[i] == 0) {
                break;
            }
            version.append((char) bytes[i]);
        }
        return version.toString();
    }

    public void monitorPorts() {
        // ports is null before the first scan, and Arrays.equals of null and an array is false, so
        // the first call always scans.
        boolean portsListChanged = !Arrays.equals(ports, SerialPortList.getPortNames()) || modbusUtils.getPort().isEmpty();
        if (portsListChanged) {
            ReservationClientController.setWriterPortConnected(!findCardReaderPort().isEmpty());
        }
    }
}
