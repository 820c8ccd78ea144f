/*
 * Wraps the shared C2SeriesModbusCommunicator singleton to write, read and delete an eight-byte
 * card id over a Modbus serial port. connect re-initialises and opens the port named by setPort.
 * writeValue and deleteCard put eight bytes into MB118–MB125 and then force TypeMX address 1 to 1.
 * readCardId reads MB200–MB207 back into a number. The flags MX0–MX3 are each polled through
 * readControlValues, and writeVerified chains two of them into a wait. The public static
 * communicationProcessOK is shared by all instances: writeValue and deleteCard clear it, a failed
 * read clears it, and readFromAddress and writeValue return it.
 */
package com.velvefen.toccata.client.communication.modbus.utils;

import com.velvefen.toccata.client.communication.modbus.PortNotSetException;
import com.velvefen.toccata.client.communication.modbus.constants.Values;
import com.velvefen.toccata.client.communication.modbus.messages.Force;
import com.velvefen.toccata.client.communication.modbus.messages.Monitor;
import com.velvefen.toccata.client.communication.modbus.raw.exceptions.SerialPortOpenException;
import com.velvefen.toccata.client.communication.modbus.serial.C2SeriesModbusCommunicator;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorRequestMessageSerial;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorVariable;
import com.velvefen.toccata.client.communication.modbus.serial.MonitorVariablesArrayList;
import com.velvefen.toccata.client.communication.modbus.serial.messages.ReadFileMessage;
import com.velvefen.toccata.client.communication.modbus.serial.messages.ReadFileResponseMessage;
import com.velvefen.toccata.resources.util.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jssc.SerialPortException;

import org.springframework.stereotype.Component;

@Component
public class ModbusUtils {
	/**
	 * Starts empty, so connect returns false until setPort supplies a port name.
	 */
	private String port = "";

	/**
	 * Static, so its value carries over between calls and between instances.
	 */
	static public boolean communicationProcessOK = false;

	/**
	 * The methods below are used to send/receive data to/from controller by MODBUS
	 */

	private final String CARD_ON_HOLDER = "MX0";
	/**
	 * Each of these names is read as a single flag by readControlValues.
	 */
	private final String WRITE_COMMAND  = "MX1";
	private final String WRITE_OK       = "MX2";
	private final String READ_OK        = "MX3";

	/**
	 * Returns false on a null or empty port or on any of the three serial exceptions, which are
	 * printed rather than thrown.
	 */
	public boolean connect() {
		try {
			if (port == null || port.isEmpty())
				return false;

			// The port is re-initialised on every connect, with the fixed settings Values.BAUD_RATE
			// and Values.COM_TYPE, before the open check below.
			C2SeriesModbusCommunicator.getDefault().reInitPort(port, Values.BAUD_RATE, Values.COM_TYPE);

			// Opening only when closed lets repeated connect calls reuse a port that is already
			// open.
			if (!C2SeriesModbusCommunicator.getDefault().getPort().isPortOpened()) {
				System.out.println("Opening port " + C2SeriesModbusCommunicator.getDefault().getComPort());
				C2SeriesModbusCommunicator.getDefault().getPort().openPort();
			}
			return true;
		} catch (SerialPortException | PortNotSetException | SerialPortOpenException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * deleteCard pairs this with its own connect call.
	 */
	public void disconnect() {
		C2SeriesModbusCommunicator.getDefault().doneCommunication();
	}


	/**
	 * Forces one variable; any exception is printed and swallowed, so callers get no failure
	 * signal from here.
	 */
	public void writeToAddress(int type, int address, int value) {
		try {
			Force.force(C2SeriesModbusCommunicator.getDefault(), type, address, value);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}


	/**
	 * Sends one monitor request for every variable in the list, and the results are read back from
	 * those same MonitorVariable objects. The returned shared flag is cleared on an exception but
	 * otherwise returned as it stands.
	 */
	private boolean readFromAddress(MonitorVariablesArrayList messageList) {
		MonitorRequestMessageSerial msg = new MonitorRequestMessageSerial(messageList);

		try {
			C2SeriesModbusCommunicator.getDefault().sendMonitorRead(msg);
		} catch (Exception e) {
			e.printStackTrace();
			communicationProcessOK = false;
		}

		return communicationProcessOK;
	}


	/**
	 * Returns "" when there is no port or on any exception, including a failed read that leaves
	 * the variables unset.
	 */
	public String readCardId() {
		if (C2SeriesModbusCommunicator.getDefault().getPort() != null) {
			try {
				MonitorVariablesArrayList messageList = new MonitorVariablesArrayList();

				messageList.add(new MonitorVariable("MB200"));
				messageList.add(new MonitorVariable("MB201"));
				messageList.add(new MonitorVariable("MB202"));
				messageList.add(new MonitorVariable("MB203"));
				messageList.add(new MonitorVariable("MB204"));
				messageList.add(new MonitorVariable("MB205"));
				messageList.add(new MonitorVariable("MB206"));
				messageList.add(new MonitorVariable("MB207"));

				readFromAddress(messageList);

				// Only the first byte of each variable is kept, so index 0 holds MB200 and index 7
				// holds MB207, in the order ByteUtils decodes them.
				byte bytes[] = new byte[messageList.size()];
				for (int i = 0; i < messageList.size(); i++)
					bytes[i] = (byte) messageList.get(i).getBytesValue().get(0);

				long cardId = ByteUtils.get8BSignedLongLowHigh(bytes, 0);

				return String.valueOf(cardId);
			} catch (Exception e) {
				return "";
			}
		} else {
			return "";
		}
	}


	/**
	 * Returns false without writing when the communicator has no port.
	 */
	public boolean writeValue(long uniqueCardId) {
		if (C2SeriesModbusCommunicator.getDefault().getPort() != null) {
			communicationProcessOK = false;

			byte[] bytes = {};

			try {
				ByteBuffer byteBuffer = ByteBuffer.allocate(8);
				// Little-endian puts the low byte first. For example, 258 (0x0102) gives
				// bytes[0]=2 and bytes[1]=1, with the rest 0, so MB118=2 and MB119=1.
				byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
				byteBuffer.putLong(uniqueCardId);
				bytes = byteBuffer.array();

				for (Byte b : bytes) System.out.println(b);
				// Bytes are signed, so a byte above 127 reaches writeToAddress as a negative int.
				// For example, 0xFF is sent as -1.
				writeToAddress(Monitor.TypeMB, 118, bytes[0]);
				writeToAddress(Monitor.TypeMB, 119, bytes[1]);
				writeToAddress(Monitor.TypeMB, 120, bytes[2]);
				writeToAddress(Monitor.TypeMB, 121, bytes[3]);
				writeToAddress(Monitor.TypeMB, 122, bytes[4]);
				writeToAddress(Monitor.TypeMB, 123, bytes[5]);
				writeToAddress(Monitor.TypeMB, 124, bytes[6]);
				writeToAddress(Monitor.TypeMB, 125, bytes[7]);
				
				// Written after all eight data bytes, so they are in place before this flag is set
				// to 1.
				writeToAddress(Monitor.TypeMX, 1, 1);

			} catch (NumberFormatException ex) {
				System.out.println(ex.getMessage());
			}

			return communicationProcessOK;
		}

		return false;
	}


	/**
	 * The result of connect is not checked; only the null-port check below decides whether the
	 * zero writes happen. disconnect runs in either case.
	 */
	public void deleteCard() {
		communicationProcessOK = false;

		connect();

		if (C2SeriesModbusCommunicator.getDefault().getPort() != null) {
			try {
				writeToAddress(Monitor.TypeMB, 118, 0);
				writeToAddress(Monitor.TypeMB, 119, 0);
				writeToAddress(Monitor.TypeMB, 120, 0);
				writeToAddress(Monitor.TypeMB, 121, 0);
				writeToAddress(Monitor.TypeMB, 122, 0);
				writeToAddress(Monitor.TypeMB, 123, 0);
				writeToAddress(Monitor.TypeMB, 124, 0);
				writeToAddress(Monitor.TypeMB, 125, 0);

				writeToAddress(Monitor.TypeMX, 1, 1);

			} catch (NumberFormatException ex) {
				System.out.println(ex.getMessage());
			}

			try {
				// Holds the connection open for 600 ms after the flag write before disconnecting.
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		disconnect();
	};

	/**
	 * Sends a file-read request with fixed arguments and returns its payload. Any exception from
	 * the exchange propagates to the caller.
	 */
	public byte[] readDescription() throws Exception {
        ReadFileMessage message = new ReadFileMessage(1, 0, 100);
        ReadFileResponseMessage readFileResponseMessage = C2SeriesModbusCommunicator.getDefault().sendReadFileMsg(message);
        return readFileResponseMessage.getData();
    }

	private boolean readControlValues(String field) {
		MonitorVariablesArrayList list = null;

		try {
			list = new MonitorVariablesArrayList();
			list.add(new MonitorVariable(field));
			readFromAddress(list);

			// True only when the single flag variable reads exactly 1; a failed read leaves it
			// unset, and getValue's exception gives false.
			return !list.isEmpty() && list.get(0).getValue() == 1;
		} catch (Exception e) {
			// A read error is indistinguishable here from a flag that is not 1.
			return false;
		}
	}

	/**
	 * Returns false without reading when the communicator has no port.
	 */
	public boolean cardOnReader() {
		if (C2SeriesModbusCommunicator.getDefault().getPort() != null) {

			return readControlValues(CARD_ON_HOLDER);
		} else {
			return false;
		}

	}

	private boolean writeCommand() {
		return readControlValues(WRITE_COMMAND);
	}

	private boolean writeOk() {
		return readControlValues(WRITE_OK);
	}

	public boolean verifyOk() {

		return readControlValues(READ_OK);

	}

	/**
	 * The timeout counts reads, not milliseconds, and the first loop polls with no pause. After
	 * 1000 reads that still show the write flag set, it stops waiting and goes on to check for
	 * write-OK anyway.
	 */
	public boolean writeVerified() {

		int WRITE_COMMAND_TIMEOUT = 1000;

		// wait for the write command flag to clear, but give up waiting after the timeout
		while (writeCommand()) {
			WRITE_COMMAND_TIMEOUT--;
			if (WRITE_COMMAND_TIMEOUT == 0) break;
		}

		boolean success = false;
		// Makes up to 20 write-OK checks with an 80 ms sleep after each failed one, so it sleeps
		// at most 20 × 80 = 1600 ms before returning false.
		for (int i = 0; i < 20; i++) {
			success = writeOk();
			if (success) break;
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return success;
	}


	public String getPort() {
		return port;
	}

	/**
	 * Takes effect on the next connect, which re-initialises the port under this name.
	 */
	public void setPort(String port) {
		this.port = port;
	}
}
