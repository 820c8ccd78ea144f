package com.velvefen.toccata.client.communication.modbus.serial.jssc;

import com.velvefen.toccata.client.communication.modbus.raw.exceptions.CommunicationException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.MessageTooLongException;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.PortNotOpenedException;
import com.velvefen.toccata.client.communication.modbus.serial.C2SeriesModbusCommunicator;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import jssc.SerialPort;
import jssc.SerialPortException;

/**
 * Modbus RTU framing on a jssc serial port: one request out, one reply frame in. A reply frame
 * ends when its length (from the byte count in byte 2, or 5 bytes for an exception reply) is
 * reached, or after a silence on the line.
 */
public class PLCSerialPort {

    /**
     * The baud rate is given as an index into this table; 11 is 115200.
     */
    private static final int[] baudRates = {110, 300, 600, 1200, 2400, 4800, 9600, 14400, 19200,
            38400, 57600, 115200, 128000, 256000};

    // largest Modbus RTU frame
    private static final int MAX_FRAME_LENGTH = 256;

    // silence in milliseconds that ends a frame whose length is not known
    private static final int FRAME_SILENCE = 50;

    private final SerialPort serialPort;
    private final int baudRate;
    private final int dataBits;
    private final int parity;
    private final int stopBits;
    private int waitForResponse_addition = 0;

    /**
     * comType is data bits, parity (N, O, E, M, S) and stop bits, e.g. "8E1".
     */
    public PLCSerialPort(String portName, int baudRate, String comType) throws SerialPortException {
        this.serialPort = new SerialPort(portName);
        // baudRate is an index into baudRates. A value outside 0..13 throws
        // ArrayIndexOutOfBoundsException.
        this.baudRate = baudRates[baudRate];
        // Each field is one character, so "8E1" gives 8 data bits, parity 2 and 1 stop bit.
        this.dataBits = comType.charAt(0) - '0';
        // The position 0..4 follows jssc's PARITY_NONE..PARITY_SPACE. A letter not in "NOEMS"
        // gives -1.
        this.parity = "NOEMS".indexOf(comType.charAt(1));
        this.stopBits = comType.charAt(2) - '0';
    }

    public boolean isPortOpened() {
        return serialPort.isOpened();
    }

    /**
     * A pseudo-terminal refuses some of the line settings; the port is used anyway.
     */
    public void openPort() throws SerialPortException {
        serialPort.openPort();

        if (!serialPort.setParams(baudRate, dataBits, stopBits, parity)) {
            Logger.getLogger(PLCSerialPort.class.getName()).log(Level.FINE, "Line settings not applied on " + serialPort.getPortName());
        }
    }

    public void close() {
        try {
            if (serialPort.isOpened()) {
                serialPort.closePort();
            }
        } catch (SerialPortException ex) {
            Logger.getLogger(PLCSerialPort.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void setWaitForResponse_addition(int waitForResponse_addition) {
        this.waitForResponse_addition = waitForResponse_addition;
    }

    /**
     * Unread bytes of an earlier reply are dropped before the frame is written.
     */
    public void sendModbusMsg(byte[] message) throws CommunicationException, MessageTooLongException, PortNotOpenedException {
        if (!serialPort.isOpened()) {
            throw new PortNotOpenedException();
        }

        if (message.length > MAX_FRAME_LENGTH) {
            throw new MessageTooLongException();
        }

        try {
            // Without this, bytes of a late earlier reply would be read as the reply to this
            // request.
            serialPort.purgePort(SerialPort.PURGE_RXCLEAR);

            if (!serialPort.writeBytes(message)) {
                throw new CommunicationException("Message not sent on " + serialPort.getPortName());
            }
        } catch (SerialPortException ex) {
            throw new CommunicationException(ex.getMessage());
        }
    }

    /**
     * Reads one frame into buffer and returns its length, 0 when nothing arrived in time.
     */
    public int receiveModbusMsg(byte[] buffer) throws SerialPortException, InterruptedException {
        // The deadline only bounds the wait for the first byte. Once bytes come, only
        // FRAME_SILENCE ends a stalled frame.
        long deadline = System.currentTimeMillis() + C2SeriesModbusCommunicator.MODBUS_TIMEOUT + waitForResponse_addition;
        long lastByteTime = 0;
        int count = 0;

        while (count < buffer.length) {
            // the first 3 bytes are read on their own, as they give the length of the frame
            int expected = count < 3 ? 3 : ((buffer[1] & 0x80) != 0 ? 5 : (buffer[2] & 0xff) + 5);

            if (count >= expected) {
                break;
            }

            int available = serialPort.getInputBufferBytesCount();
            long now = System.currentTimeMillis();

            if (available > 0) {
                // No more than the frame still needs is read, so bytes beyond it stay in the port.
                // A buffer shorter than the frame cuts it off.
                byte[] bytes = serialPort.readBytes(Math.min(available, Math.min(expected, buffer.length) - count));

                System.arraycopy(bytes, 0, buffer, count, bytes.length);
                count += bytes.length;
                lastByteTime = now;
            } else if ((count == 0 && now > deadline) || (count > 0 && now - lastByteTime > FRAME_SILENCE)) {
                break;
            } else {
                // A 1 ms nap keeps the poll loop from spinning at full CPU.
                Thread.sleep(1);
            }
        }

        return count;
    }

    public byte[] receiveModbusMsg() throws SerialPortException, InterruptedException {
        byte[] buffer = new byte[MAX_FRAME_LENGTH];

        return Arrays.copyOf(buffer, receiveModbusMsg(buffer));
    }

    /**
     * Sends the request up to attempts times until a reply arrives; an empty array means no reply.
     */
    public byte[] sendAndReceiveModbusMsg(byte[] message, int attempts) throws Exception {
        byte[] response = new byte[0];

        // The loop stops at the first non-empty reply, an exception reply included. With attempts
        // 0 nothing is sent.
        for (int i = 0; i < attempts && response.length == 0; i++) {
            sendModbusMsg(message);
            response = receiveModbusMsg();
        }

        return response;
    }
}
