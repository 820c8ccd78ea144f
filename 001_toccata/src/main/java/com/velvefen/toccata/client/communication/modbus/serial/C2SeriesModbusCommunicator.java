/*
 * Drives one shared serial port to exchange Modbus frames with a PLC: forcing, deforcing, mode
 * switching, file record reads and writes, and monitor reads. A lazily created singleton holds the
 * port in a static field, and reInitPort must create that port before any send. Each send first
 * calls checkCommunication, which waits while the activeComm busy flag is set and opens the port
 * if it is closed. The send then sets activeComm, locks the port object for the exchange, checks
 * the reply, and clears activeComm before returning or rethrowing. doneCommunication waits in the
 * same way and then closes the port.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

import com.velvefen.toccata.client.communication.modbus.AcknowledgeMessage;
import com.velvefen.toccata.client.communication.modbus.Factory;
import com.velvefen.toccata.client.communication.modbus.PortNotSetException;
import com.velvefen.toccata.client.communication.modbus.ResponseCheckMessage;
import com.velvefen.toccata.client.communication.modbus.ResponseFragmentCheck;
import com.velvefen.toccata.client.communication.modbus.exceptions.IllegalDataValueException;
import com.velvefen.toccata.client.communication.modbus.messages.DeforceMessageSerial;
import com.velvefen.toccata.client.communication.modbus.messages.ForceOffMessageSerial;
import com.velvefen.toccata.client.communication.modbus.messages.ForceOnMessageSerial;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.CommunicationException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.FragmentationNotSupportedException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.MessageTooLongException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.NoResponseException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.PortNotOpenedException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.SerialPortOpenException;
import com.velvefen.toccata.client.communication.modbus.serial.jssc.PLCSerialPort;
import com.velvefen.toccata.client.communication.modbus.serial.messages.ForceMessageSerial;
import com.velvefen.toccata.client.communication.modbus.serial.messages.ReadFileMessage;
import com.velvefen.toccata.client.communication.modbus.serial.messages.ReadFileResponseMessage;
import com.velvefen.toccata.client.communication.modbus.serial.messages.WriteFileMessage;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import jssc.SerialPortException;

public class C2SeriesModbusCommunicator {

    /**
     * Switches hex dumps of sent and received frames to standard output; it is static, so all
     * callers share it.
     */
    static boolean printInformation = false;

    //in miliseconds
    public static int MODBUS_TIMEOUT = 500;
    /**
     * Attempt budget for checkCommunication and doneCommunication; with 7 attempts and 500 ms
     * pauses, either method waits through at most 6 pauses, about 3 s.
     */
    public static int MODBUS_RETRIES = 7;

    /**
     * Name of the last port given to reInitPort and returned by getComPort; it is empty until
     * then.
     */
    private String comPort = "";

    // Variable for current port
    private static PLCSerialPort port;

    // Variable for Singleton instance
    private static C2SeriesModbusCommunicator modbusCommunicator;
    /**
     * Busy flag held during each send; checkCommunication and doneCommunication poll it, and
     * setActiveComm can also set it.
     */
    private boolean activeComm = false;

    /**
     * Private, so the only instance is the one getDefault creates.
     */
    private C2SeriesModbusCommunicator() {
    }

    /**
     * Closes at once without checking activeComm, unlike doneCommunication; does nothing before
     * reInitPort.
     */
    public void closePort() {
        if (port != null) {
            port.close();
        }
    }

    /**
     * Replaces the shared static port with a new one, without closing the previous port here;
     * comPort is assigned first, so it holds the new name even if opening fails.
     */
    public void reInitPort(String comPort, int baudRate, String comType) throws SerialPortOpenException, PortNotSetException {
        try {
            this.comPort = comPort;
            port = new PLCSerialPort(comPort, baudRate, comType);
        } catch (SerialPortException ex) {
            throw new SerialPortOpenException(ex.getMessage());
        }
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static C2SeriesModbusCommunicator getDefault() {
        if (modbusCommunicator == null) {
            modbusCommunicator = new C2SeriesModbusCommunicator();
        }

        return modbusCommunicator;
    }

    /**
     * Precondition step for every send: it returns once activeComm is false and the port, if one
     * exists, is open; otherwise it throws SerialPortOpenException when the budget runs out.
     */
    public void checkCommunication() throws SerialPortOpenException {
        int i = MODBUS_RETRIES;

        do {
            try {
                // Counting down before the checks gives the trace 6, 5, 4, 3, 2, 1 with a pause at
                // each step, and the throw comes when i reaches 0.
                i--;

                if (activeComm == true) {

                    //another communication is still active
                    if (i == 0) {
                        throw new SerialPortOpenException("Modbus communicator error");
                    } else {
                        try {
                            Thread.sleep(MODBUS_TIMEOUT);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(C2SeriesModbusCommunicator.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // In this do-while(true), continue re-reads the flag after the pause.
                        continue;
                    }
                } else {
                    // With no port yet (reInitPort never called), nothing is opened and the method
                    // returns normally.
                    if (port != null && port.isPortOpened() == false) //in case that port is not opened
                    {
                        port.openPort();
                    }

                    break;
                }
            } catch (SerialPortException ex) {
                // Failures to open the port use the same countdown, so open errors and busy waits
                // share one budget.
                if (i > 0) {
                    try {
                        Thread.sleep(MODBUS_TIMEOUT);
                    } catch (InterruptedException ex1) {
                        Logger.getLogger(C2SeriesModbusCommunicator.class.getName()).log(Level.SEVERE, null, ex1);
                    }
                    continue;
                } else {
                    throw new SerialPortOpenException(ex.getMessage());
                }
            }
        } while (true);
    }

    /**
     * Waits up to the same budget for activeComm to clear, then closes the port; after 6 pauses it
     * closes the port even if the flag is still set.
     */
    public void doneCommunication() {
        int i = MODBUS_RETRIES;

        do {
            i--;

            if (activeComm == true) {

                //another communication is still active
                if (i > 0) {

                    try {
                        Thread.sleep(MODBUS_TIMEOUT);
                    } catch (InterruptedException ex1) {
                        Logger.getLogger(C2SeriesModbusCommunicator.class.getName()).log(Level.SEVERE, null, ex1);
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
        } while (true);

        if (port != null) {
            port.close();
        }
    }

    public static void printBytes(List<byte[]> list) {
    }

    /**
     * Prints each byte as two uppercase hex digits followed by a space, then a separator line; for
     * example, 10 prints as "0A".
     */
    public static void printBytesArray(byte[] array) {
        int cnt = 0;
        int div = 16;

        for (byte temp : array) {
            // The mask turns a negative byte such as (byte) 0xCB, which is -53, into 203, so the
            // text is "CB" and not "FFFFFFCB".
            String hex = Integer.toHexString(temp & 0xff).toUpperCase();

            if (hex.length() == 1) {
                hex = "0" + hex;
            }

            System.out.print(hex + " ");

            if (++cnt == div) {
                cnt = 0;
            }
        }

        System.out.println("\n********************************");

    }

    /**
     * Reads the port's open state directly, so reInitPort must have run first.
     */
    public boolean isConnected() {

        PLCSerialPort plc = C2SeriesModbusCommunicator.port;

        boolean isConnected = plc.isPortOpened();

        return (isConnected);
    }

    /**
     * Sends the force-on frame and expects a reply; ResponseCheckMessage checks that reply against
     * the request's service, class id and instance id. An empty or rejected reply throws. Among
     * the shown send methods, only this one sets ModbusUtils.communicationProcessOK on success.
     */
    public boolean sendForceOnMessage(ForceOnMessageSerial message) throws Exception {
        checkCommunication();

        activeComm = true;

        boolean retval = true;
        byte[] bytes = message.ToBytes();

        if (printInformation) {
            System.out.println("\n*************************** SEND FORCE ON MESSAGE *******************************");
            printBytesArray(bytes);
        }

        synchronized (port) {
            try {
                // The service is captured before the exchange so the reply can be matched to the
                // request.
                int prevService = message.GetService();
                byte[] rspmsg = port.sendAndReceiveModbusMsg(bytes, 1);

                if (printInformation) {
                    System.out.println("\nFORCE ON RESPONSE: ");
                    printBytesArray(rspmsg);
                }

                // A zero-length reply counts as a failure and is never passed to
                // ResponseCheckMessage.
                if (rspmsg.length > 0) {
                    ResponseCheckMessage resp = new ResponseCheckMessage(rspmsg, prevService,
                            true, message.GetClassId(), message.GetInstanceId());

                    if (!resp.IsOK()) {
                        activeComm = false;

                        retval = false;

                        throw new Exception("Invalid response received!");
                    }
                } else {
                    activeComm = false;

                    throw new Exception("Force ON response msg is empty.");
                }
            } catch (Exception ex) {

                System.err.println("Send Force ON Msg: " + ex);

                activeComm = false;

                throw ex;
            }
        }

        //mark communication as successful
        ModbusUtils.communicationProcessOK = true;

        activeComm = false;

        // Any failure has already thrown, so a normal return always yields true.
        return retval;
    }

    /**
     * Like the other force sends, this one locks the port during the exchange.
     */
    public boolean sendForceOFFMessage(ForceOffMessageSerial message) throws Exception {
        checkCommunication();

        activeComm = true;

        boolean retval = true;
        byte[] bytes = message.ToBytes();

        if (printInformation) {
            System.out.println("******************  SEND FORCE OFF MESSAGE **********************************");
            printBytesArray(bytes);
        }

        synchronized (port) {
        try {
            int prevService = message.GetService();
            // Same exchange and checks as force-on, with one reply expected.
            byte[] rspmsg = port.sendAndReceiveModbusMsg(bytes, 1);

            if (rspmsg.length > 0) {
                ResponseCheckMessage resp = new ResponseCheckMessage(rspmsg, prevService,
                        true, message.GetClassId(), message.GetInstanceId());

                if (!resp.IsOK()) {
                    activeComm = false;

                    throw new Exception("Invalid response received!");
                }
            } else {
                activeComm = false;

                throw new Exception("Force OFF response msg is empty.");
            }
        } catch (Exception ex) {

            System.err.println("Send Force OFF Msg: " + ex);

            activeComm = false;

            throw ex;
        }
        }

        // The success path leaves ModbusUtils.communicationProcessOK unchanged.
        activeComm = false;

        return retval;
    }

    /**
     * Same pattern as the force sends: the service is read before serialising, the reply is
     * checked by ResponseCheckMessage, and an empty reply throws.
     */
    public boolean sendDeforceMessage(DeforceMessageSerial message) throws Exception {
        checkCommunication();

        activeComm = true;

        boolean retval = true;

        int prevService = message.GetService();
        byte[] bytes = message.ToBytes();

        if (printInformation) {
            System.out.println("****************** SEND DEFORCE MESSAGE **********************************");
            printBytesArray(bytes);
        }

        synchronized (port) {
            try {
                byte[] rspmsg = port.sendAndReceiveModbusMsg(bytes, 1);

                if (rspmsg.length > 0) {
                    ResponseCheckMessage resp = new ResponseCheckMessage(rspmsg, prevService,
                            true, message.GetClassId(), message.GetInstanceId());

                    if (!resp.IsOK()) {
                        activeComm = false;

                        throw new Exception("Invalid response received!");
                    }
                } else {
                    activeComm = false;

                    throw new Exception("Deforce response msg is empty.");
                }
            } catch (Exception ex) {

                System.err.println("Send Deforce Msg: " + ex);

                activeComm = false;

                throw ex;
            }
        }

        activeComm = false;

        return retval;
    }

    /**
     * Sends a fixed 14-byte mode frame. The first ten bytes are the same in all four mode
     * messages, and only bytes 10 to 13 differ. An empty reply makes this method return false,
     * whereas the idle and run sends throw NoResponseException.
     */
    public boolean sendDownloadModeMsg() throws Exception {
        checkCommunication();

        activeComm = true;

        boolean retval = true;

        if (printInformation) {
            System.out.println("\n*************************** SEND DOWNLOAD MODE MESSAGE *******************************");
        }

        byte[] bytes = new byte[14];

        bytes[0] = 0x01;
        bytes[1] = 0x5b;
        bytes[2] = 9;
        bytes[3] = 0x00;
        bytes[4] = 0x00;
        bytes[5] = 0x12;
        bytes[6] = 0x00;
        bytes[7] = 0x03;
        bytes[8] = 0;
        bytes[9] = 5;
        bytes[10] = 0;
        bytes[11] = 4;
        bytes[12] = 0xa;
        bytes[13] = 8;

        if (printInformation) {
            printBytesArray(bytes);
        }

        synchronized (port) {
            try {
                byte[] rspmsg = port.sendAndReceiveModbusMsg(bytes, 1);

                if (printInformation) {
                    System.out.println("\n******STOP MSG RESPONSE******");
                }

                // Any non-empty reply counts as success; its content is only printed, never
                // checked.
                if (rspmsg.length > 0) {
                    if (printInformation) {
                        printBytesArray(rspmsg);
                    }
                } else {

                    activeComm = false;

                    return false;
                }
            } catch (Exception ex) {
                System.out.println("Send STOP Msg: " + ex);
                activeComm = false;

                throw ex;
            }

        }

        activeComm = false;

        return true;
    }

    /**
     * Sends the idle mode frame; any non-empty reply is accepted, and an empty reply throws
     * NoResponseException, which the catch below logs and rethrows.
     */
    public boolean sendIdleModeMsg() throws Exception {
        checkCommunication();

        activeComm = true;

        if (printInformation) {
            System.out.println("\n*************************** SEND IDLE MODE MESSAGE *******************************");
        }

        byte[] bytes = new byte[14];

        bytes[0] = 0x01;
        bytes[1] = 0x5b;
        bytes[2] = 9;
        bytes[3] = 0x00;
        bytes[4] = 0x00;
        bytes[5] = 0x12;
        bytes[6] = 0x00;
        bytes[7] = 0x03;
        bytes[8] = 0;
        bytes[9] = 5;
        bytes[10] = 0;
        bytes[11] = 0;
        bytes[12] = 0xb;
        bytes[13] = (byte) 0xcb;

        if (printInformation) {
            printBytesArray(bytes);
        }

        synchronized (port) {
            try {
                byte[] rspmsg = port.sendAndReceiveModbusMsg(bytes, 1);

                if (printInformation) {
                   
                }

                if (rspmsg.length > 0) {
                    if (printInformation) {
                        printBytesArray(rspmsg);
                    }
                } else {
                    activeComm = false;

                    throw new NoResponseException();
                }
            } catch (Exception ex) {

                System.out.println("Send IDLE Msg: " + ex);

                activeComm = false;

                throw ex;
            }

        }

        activeComm = false;

        return true;
    }

    /**
     * Sends the run mode frame. The flag is cleared inside the try on success, and errors are
     * logged only when printInformation is set.
     */
    public boolean sendRunModeMsg() throws Exception {
        checkCommunication();

        activeComm = true;

        if (printInformation) {
            System.out.println("\n*************************** SEND RUN MODE MESSAGE *******************************");
        }

        byte[] bytes = new byte[14];

        bytes[0] = 0x01;
        bytes[1] = 0x5b;
        bytes[2] = 9;
        bytes[3] = 0x00;
        bytes[4] = 0x00;
        bytes[5] = 0x12;
        bytes[6] = 0x00;
        bytes[7] = 0x03;
        bytes[8] = 0;
        bytes[9] = 5;
        bytes[10] = 0;
        bytes[11] = 3;
        bytes[12] = 0x4b;
        bytes[13] = (byte) 0xca;

        if (printInformation) {
            printBytesArray(bytes);
        }

        synchronized (port) {
            try {
                byte[] rspmsg = port.sendAndReceiveModbusMsg(bytes, 1);

                if (printInformation) {
                    System.out.println("\n******RUN MSG RESPONSE******");
                }

                if (rspmsg.length > 0) {
                    if (printInformation) {
                        printBytesArray(rspmsg);
                    }
                } else {
                    activeComm = false;

                    throw new NoResponseException();
                }

                activeComm = false;
            } catch (Exception ex) {
                if (printInformation) {
                    System.out.println("Send RUN Msg: " + ex);
                }
                activeComm = false;

                throw ex;
            }

        }

        return true;
    }

    /**
     * Sends the firmware-update mode frame with sendModbusMsg and reads no reply, so success means
     * only that the write did not throw.
     */
    public boolean sendUpdateFirmwareModeMsg() throws Exception {
        checkCommunication();

        activeComm = true;

        if (printInformation) {
            System.out.println("\n*************************** SEND UPDATE FIRMAWRE MODE MESSAGE *******************************");
        }

        byte[] bytes = new byte[14];

        bytes[0] = 0x01;
        bytes[1] = 0x5b;
        bytes[2] = 9;
        bytes[3] = 0x00;
        bytes[4] = 0x00;
        bytes[5] = 0x12;
        bytes[6] = 0x00;
        bytes[7] = 0x03;
        bytes[8] = 0;
        bytes[9] = 5;
        bytes[10] = (byte) 0xf5;
        bytes[11] = (byte) 0xf5;
        bytes[12] = (byte) 0x8c;
        bytes[13] = (byte) 0xdc;

        if (printInformation) {
            printBytesArray(bytes);
        }

        synchronized (port) {
            try {
                port.sendModbusMsg(bytes);

                if (printInformation) {
                    System.out.println("\n******UPDATE FIRMAWRE MSG SENT******");
                }

                //no response here needed
                activeComm = false;
            } catch (CommunicationException | MessageTooLongException | PortNotOpenedException ex) {
                if (printInformation) {
                    System.out.println("Send UPDATE FIRMAWRE Msg: " + ex);
                }

                activeComm = false;

                throw ex;
            }

        }

        return true;
    }

    /**
     * Sends a write-file request and reads a reply into a buffer the size of the request; it
     * succeeds only when the device echoes the request byte for byte.
     */
    public boolean sendWriteFileMSg(WriteFileMessage message) throws Exception {
        checkCommunication();

        activeComm = true;

        boolean retval = true;

        if (printInformation) {
            System.out.println("****************** SEND WRITE FILE MSG SERIAL **********************************");
        }

        synchronized (port) {
            try {
                byte[] bytes = message.toBytes();

                if (printInformation) {
                    printBytesArray(bytes);
                }

                port.sendModbusMsg(bytes);

                byte[] received = new byte[bytes.length];
                int numberReceived = 0;

                numberReceived = port.receiveModbusMsg(received);

                if (printInformation) {

                    System.out.println("RECEIVED " + numberReceived);
                    System.out.println();
                    System.out.println("RECEIVED=");
                    printBytesArray(received);
                    System.out.println("END_RECEIVING");
                }

                // The whole buffer is compared, and numberReceived is not used, so a reply shorter
                // than the request leaves zeros at the end and fails unless the request also ends
                // in zeros.
                if (!Arrays.equals(bytes, received)) {
                    activeComm = false;

                    throw new Exception("SEND WRITE FILE ERROR - NOT SAME RESPONSE RECEIVED!");
                }

            } catch (Exception ex) {
                activeComm = false;
                throw ex;
            }
        }

        activeComm = false;

        return retval;
    }

    /**
     * Sends a read-file request and reads up to 256 bytes. A reply whose byte 1 is 0x14 is parsed
     * into a ReadFileResponseMessage. Otherwise byte 2 is taken as an error code, and code 3 maps
     * to IllegalDataValueException.
     */
    public ReadFileResponseMessage sendReadFileMsg(ReadFileMessage message) throws Exception {
        checkCommunication();

        activeComm = true;

        if (printInformation) {
            System.out.println("****************** SEND READ FILE MSG SERIAL **********************************");
        }

        ReadFileResponseMessage readRsp;

        synchronized (port) {
            try {
                byte[] bytes = message.toBytes();

                if (printInformation) {
                    printBytesArray(bytes);
                }

                port.sendModbusMsg(bytes);

                byte[] received = new byte[256];
                int numberReceived = 0;

                numberReceived = port.receiveModbusMsg(received);

                if (printInformation) {
                    System.out.println("RECIEVED " + numberReceived);
                    System.out.println();
                    System.out.println("RECEIVED=");
                    printBytesArray(received);
                    System.out.println("END_RECEIVING");
                }

                if (numberReceived != 0) {
                    if (received[1] == (byte) 0x14) {
                        activeComm = false;

                        readRsp = new ReadFileResponseMessage(received);
                    } else {
                        // For example, a reply 01 94 02 fails the byte-1 test, and byte 2 is 2, so
                        // the message reads "ERROR CODE 2".
                        if (received[2] == 3) {
                            activeComm = false;

                            throw new IllegalDataValueException();
                        } else {
                            activeComm = false;

                            throw new Exception("SEND READ FILE ERROR - ERROR CODE " + received[2] + " RECEIVED!");
                        }
                    }
                } else {
                    activeComm = false;

                    throw new Exception("SEND READ FILE ERROR - NO RESPONSE RECEIVED!");
                }
            } catch (Exception ex) {
                activeComm = false;
                throw ex;
            }
        }

        // readRsp is assigned only on the success branch; every other branch throws first.
        return readRsp;

    }

    /**
     * Sets the busy flag directly; while it is true, checkCommunication waits and then throws, and
     * doneCommunication waits before closing.
     */
    public void setActiveComm(boolean activeComm) {
        this.activeComm = activeComm;
    }

    /**
     * Passes extra response wait time to the port, which must already exist.
     */
    public void setAdditionForResponseTimeOut(int addition) {
        port.setWaitForResponse_addition(addition);
    }

    /**
     * Same exchange and reply check as the force-on and force-off sends.
     */
    public boolean sendForceMessage(ForceMessageSerial message) throws Exception {
        checkCommunication();

        activeComm = true;

        boolean retval = true;

        byte[] bytes = message.ToBytes();

        if (printInformation) {
            System.out.println("*************************** SEND FORCE MESSAGE *******************************");
            printBytesArray(bytes);
        }

        synchronized (port) {
            try {
                int prevService = message.GetService();
                byte[] rspmsg = port.sendAndReceiveModbusMsg(bytes, 1);

                if (rspmsg.length > 0) {
                    ResponseCheckMessage resp = new ResponseCheckMessage(rspmsg, prevService,
                            true, message.GetClassId(), message.GetInstanceId());

                    if (!resp.IsOK()) {
                        activeComm = false;

                        throw new Exception("Invalid response received!");
                    }
                } else {
                    activeComm = false;

                    throw new Exception("Force response msg is empty.");
                }
            } catch (Exception ex) {

                System.err.println("Send Force Msg: " + ex);

                activeComm = false;

                throw ex;
            }
        }

        activeComm = false;

        return retval;
    }

    /**
     * Only writes the frame; success means the write did not throw, and no reply is read.
     */
    public boolean sendForceMessageNoResponse(ForceMessageSerial message) throws Exception {
        checkCommunication();

        activeComm = true;

        boolean retval = true;

        byte[] bytes = message.ToBytes();

        if (printInformation) {
            System.out.println("*************************** SEND FORCE MESSAGE NO RESPONSE *******************************");
            printBytesArray(bytes);
        }

        synchronized (port) {
            try {
                port.sendModbusMsg(bytes);
            } catch (Exception ex) {

                System.err.println("Send Force Msg: " + ex);

                activeComm = false;

                throw ex;
            }
        }

        activeComm = false;

        return retval;
    }

    /**
     * Monitor read. The request must fit in one fragment, which is sent without waiting. Reply
     * fragments are then gathered until ResponseFragmentCheck reports the last one, and Factory
     * builds the monitor response from them, the requested variables and the service.
     */
    public boolean sendMonitorRead(MonitorRequestMessageSerial message) throws Exception {

        checkCommunication();
        activeComm = true;

        boolean retval = true;

        int prevService = message.GetService();

        synchronized (port) {
            try {
                List<byte[]> sending = message.ToFragmentsForSending();

                int size = sending.size();

                // More than one fragment is rejected here, so the acknowledge loop below can only
                // be reached with zero fragments; with zero, its i < size test fails at once and
                // nothing is sent.
                if (size > 1) {
                    activeComm = false;

                    throw new FragmentationNotSupportedException();
                }

                boolean con = true;

                if (size == 1) {
                    for (byte[] bytes : sending) {

                        try {
                            port.sendModbusMsg(bytes);
                        } catch (Exception ex) {
                            activeComm = false;

                            throw ex;
                        }
                    }
                } else {
                    AcknowledgeMessage ack_message = new AcknowledgeMessage();

                    int i = 0;

                    int acknowledge_received = -1;

                    while (i < size && con) {

                        byte[] bytes = sending.get(i);
                        port.sendModbusMsg(bytes);

                        //here we wait for acknowledge from plc
                        bytes = port.receiveModbusMsg();
                        acknowledge_received = bytes.length;

                        // A reply of the wrong length or a failed acknowledge clears con, which
                        // stops sending, skips the receive loop and skips building the response.
                        if (acknowledge_received == ModbusConstants.MESSAGE_ACKNOWLEDGE_LENGTH && ack_message.IsAcknowledge() == true) {
                            
                        } else {
                            con = false;
                        }

                        i++;
                    }
                }

                byte[] buffer = new byte[256];

                List<byte[]> received = new LinkedList<>();

                boolean last = false;

                int numberFragment = 0;

                int numberReceived = 0;

                // Ends when the last fragment is seen or when a read returns one byte or none.
                while (last == false && con == true) {

                    numberReceived = port.receiveModbusMsg(buffer);

                    if (numberReceived > 1) {
                        byte[] tempBuffer;

                        // The first fragment is kept whole; later ones keep only the part from
                        // index 2 onward.
                        if (++numberFragment > 1) {

                            // For example, buffer[2] = 0x10 gives len 17, which copies the length
                            // byte at index 2 and the 16 bytes after it.
                            int len = (buffer[2] & 0xFF) + 1;//&0xFF - unsigned int

                            tempBuffer = new byte[len];
                            ByteBuffer baferce = ByteBuffer.wrap(tempBuffer);

                            baferce.put(buffer, 2, len);
                        } else {
                            tempBuffer = new byte[numberReceived];
                            ByteBuffer baferce = ByteBuffer.wrap(tempBuffer);
                            baferce.put(buffer, 0, numberReceived);
                        }

                        last = ResponseFragmentCheck.IsLastFragmentSerial(tempBuffer, numberFragment);

                        received.add(tempBuffer);

                    } else {
                        break;
                    }

                }

                if (con == true) {
                    Factory.GenerateMonitorResponseMessageSerial(received, message.GetMonitorVariablesArrayList(), prevService);

                }

            } catch (Exception ex) {

                activeComm = false;

                throw ex;
            }
        }

        activeComm = false;

        // Failures throw, so returning means true.
        return retval;
    }

    public String getComPort() {
        return comPort;
    }

    /**
     * Returns the shared static port, which is null before reInitPort.
     */
    public PLCSerialPort getPort() {
        return port;
    }
}
