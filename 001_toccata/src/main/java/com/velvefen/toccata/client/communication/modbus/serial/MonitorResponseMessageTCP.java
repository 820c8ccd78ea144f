/*
 * Parses a monitor response that arrives as a list of byte fragments into an 8-byte message
 * header, one 2-byte header per fragment, four 16-bit fields (class id, instance id, service,
 * error code) and one continuous data byte list. The fragments are decoded in received order.
 * UpdateMonitorVariables then slices that data list into consecutive values, one per
 * MonitorVariable, following the order of the variable list. The ListBytesToInt helpers unpack a
 * status byte list into an int array of flag bits and 16-bit big-endian numbers. The static length
 * calculator predicts the response size for a given variable list.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

import com.velvefen.toccata.client.communication.modbus.MonitorErrorException;
import com.velvefen.toccata.resources.util.ByteUtils;

import java.util.LinkedList;
import java.util.List;

public class MonitorResponseMessageTCP extends MonitorResponseMessage {

	/**
	 * Leaves every field at its default, so header, fragment and data lists are null until
	 * something else fills them.
	 */
	protected MonitorResponseMessageTCP() {

	}

	/**
	 * Lenient parse: every byte from offset 18 of the first fragment and from offset 2 of the
	 * later ones goes into data, whatever the error code, and no exception is thrown for a nonzero
	 * code. received must be non-empty and its first fragment at least 18 bytes long.
	 */
	public MonitorResponseMessageTCP(List<byte[]> received, MonitorVariablesArrayList mv) {
		PrintBytes(received);
		this.mv = mv;
		messageHeader = new byte[8];
		fragmentsHeader = new LinkedList<byte[]>();
		data = new LinkedList<Byte>();
		byte[] temp = received.get(0);
		messageHeader[0] = temp[0];
		messageHeader[1] = temp[1];
		messageHeader[2] = temp[2];
		messageHeader[3] = temp[3];
		messageHeader[4] = temp[4];
		messageHeader[5] = temp[5];
		messageHeader[6] = temp[6];
		messageHeader[7] = temp[7];

		// Bytes 8 and 9 of the first fragment form its fragment header, so entry i of
		// fragmentsHeader belongs to entry i of received.
		byte[] fragmentTemp = new byte[2];
		fragmentTemp[0] = temp[8];
		fragmentTemp[1] = temp[9];
		fragmentsHeader.add(fragmentTemp);

		// The low byte is read unsigned, so 0x00 0x90 gives 144.
		classId = (temp[10] << 8) + (temp[11] & 0xFF);
		instanceId = (temp[12] << 8) + (temp[13] & 0xFF);
		service = (temp[14] << 8) + (temp[15] & 0xFF);
		errorCode = (temp[16] << 8) + (temp[17] & 0xFF);

		// With this error code, bytes 18 to 21 hold the class and instance id that caused it; in
		// this constructor those same bytes are also copied into data by the loop below.
		if (errorCode == ModbusConstants.ATTRIBUTE_OUT_OF_RANGE) {
			classIdError = (temp[18] << 8) + (temp[19] & 0xFF);
			instanceIdError = (temp[20] << 8) + (temp[21] & 0xFF);
		}
		for (int i = 18; i < temp.length; i++) {
			data.add(temp[i]);
		}

		// Each later fragment starts with its own 2-byte header, and its remaining bytes are
		// appended, so data reads as one stream across fragment borders.
		for (int i = 1; i < received.size(); i++) {
			temp = received.get(i);

			fragmentTemp = new byte[2];
			fragmentTemp[0] = temp[0];
			fragmentTemp[1] = temp[1];
			fragmentsHeader.add(fragmentTemp);

			for (int j = 2; j < temp.length; j++) {
				data.add(temp[j]);
			}

		}

	}

	/**
	 * Strict parse: throws MonitorErrorException for any nonzero error code, and copies only as
	 * many data bytes as the fragment headers state, not the whole arrays.
	 */
	public MonitorResponseMessageTCP(List<byte[]> received, MonitorVariablesArrayList mv, int prevService)
			throws MonitorErrorException {

		PrintBytes(received);

		this.mv = mv;
		messageHeader = new byte[8];
		fragmentsHeader = new LinkedList<byte[]>();
		data = new LinkedList<Byte>();
		byte[] temp = received.get(0);
		messageHeader[0] = temp[0];
		messageHeader[1] = temp[1];
		messageHeader[2] = temp[2];
		messageHeader[3] = temp[3];
		messageHeader[4] = temp[4];
		messageHeader[5] = temp[5];
		messageHeader[6] = temp[6];
		messageHeader[7] = temp[7];

		byte[] fragmentTemp = new byte[2];
		fragmentTemp[0] = temp[8];
		fragmentTemp[1] = temp[9];
		fragmentsHeader.add(fragmentTemp);

		// The first fragment-header byte is read unsigned as a count, and 9 is taken off it to get
		// the data bytes after offset 17; a header byte of 29 gives 20, so bytes 18 to 37 are
		// copied.
		int length = (fragmentTemp[0] & 0xFF) - 9;

		classId = (temp[10] << 8) + (temp[11] & 0xFF);
		instanceId = (temp[12] << 8) + (temp[13] & 0xFF);
		service = (temp[14] << 8) + (temp[15] & 0xFF);
		errorCode = (temp[16] << 8) + (temp[17] & 0xFF);

		if (errorCode == ModbusConstants.ATTRIBUTE_OUT_OF_RANGE) {
			classIdError = (temp[18] << 8) + (temp[19] & 0xFF);
			instanceIdError = (temp[20] << 8) + (temp[21] & 0xFF);
		}

		// The out-of-range code is tested first so its exception carries the extra ids; in both
		// throwing cases data is left empty.
		if (errorCode == ModbusConstants.ATTRIBUTE_OUT_OF_RANGE)
			throw new MonitorErrorException(errorCode, classIdError, instanceIdError);

		if (errorCode != 0) {
			throw new MonitorErrorException(errorCode);
		} else {

			for (int i = 18; i < 18 + length; i++) {
				data.add(temp[i]);
			}

			for (int i = 1; i < received.size(); i++) {
				temp = received.get(i);

				fragmentTemp = new byte[2];
				fragmentTemp[0] = temp[0];
				fragmentTemp[1] = temp[1];
				fragmentsHeader.add(fragmentTemp);

				// For later fragments the header's first byte is used as the last data index,
				// inclusive; a value of 10 copies bytes 2 to 10, which is nine bytes.
				length = (fragmentTemp[0] & 0xFF);

				for (int j = 2; j <= length; j++) {
					data.add(temp[j]);
				}

			}

		}
	}

	/**
	 * Walks data from offset 0, giving each variable, in list order, the next slice sized by
	 * componentSize for its type. The list order must therefore match the order of values in the
	 * response. The slices are subList views backed by data rather than copies. If data is too
	 * short, subList throws IndexOutOfBoundsException.
	 */
	protected final void UpdateMonitorVariables(MonitorVariablesArrayList mv) {

		int startByte = 0;
		for (MonitorVariable variable : mv) {

			int variableType = variable.getVariableType();
			// The slice size still comes from componentSize and not from the prefix byte. If
			// componentSize gave 2 for type 3 at offset 0, byte 0 is skipped, bytes 1 and 2 form
			// the value, and the next variable starts at 3.
			if ((variableType >= 1 && variableType <= 5 || variableType >= 11 && variableType <= 15)) {
				// first byte holds the variable length and is skipped
				int variableLength = data.get(startByte);
				startByte++;

				int size = ModbusConstants.componentSize.get(variableType);
				List<Byte> value = data.subList(startByte, startByte + size);
				startByte += size;
				variable.setBytesValue(value);

				String result = variable.getVariable();
				String valueString = ByteUtils.getValueAsString(value);

			} else {
				// Other types have no prefix byte, so their slice starts right at startByte.
				int size = ModbusConstants.componentSize.get(variable.getVariableType());
				List<Byte> value = data.subList(startByte, startByte + size);
				startByte += size;
				variable.setBytesValue(value);
			}
		}

	}

	/**
	 * Renders bytes at location as text for a C-style type name; length stays -1 for a scalar. For
	 * "int16_t[4]" the bracket gives length 4 and the base name "int16_t". A non-numeric bracket
	 * makes parseInt throw NumberFormatException.
	 */
	private String getValue(String cType, byte[] array, int location) throws NumberFormatException {

		String value;
		int l;
		byte[] b;
		int length = -1;

		// For "STRING", length counts bytes up to the first zero byte, stopping at 32.
		if (cType.equals("STRING")) {

			for (length = 0; length < 32 && array[length] != 0; length++)
				;

		} else if (cType.contains("[")) {

			length = Integer.parseInt(cType.substring(cType.indexOf('[') + 1, cType.indexOf(']')));
			cType = cType.substring(0, cType.indexOf("["));

		}

		switch (cType) {
		case "int8_t":
		case "uint8_t":
		case "BIT":
		case "BYTE": {
			if (length == -1) {
				value = "" + array[location];
			} else {
				value = "[ ";
				for (l = 0; l < length; l++) {
					value += array[location + l];
					if (l + 1 != length) {
						value += ", ";
					}
				}
				value += " ]";
			}
			break;
		}

		// 16-bit values are read low byte first, and array elements step by 2 bytes, so
		// "int16_t[3]" at location 10 reads offsets 10, 12 and 14.
		case "uint16_t":
		case "int16_t":
		case "WORD": {
			if (length == -1) {
				value = "" + ByteUtils.get2BSignedIntLowHigh(array, location);
			} else {
				value = "[ ";
				for (l = 0; l < length; l++) {
					value += ByteUtils.get2BSignedIntLowHigh(array, location + (l * 2));
					if (l + 1 != length) {
						value += ", ";
					}
				}
				value += " ]";
			}
			break;
		}

		// 32-bit elements step by 4 bytes, read low byte first.
		case "uint32_t":
		case "int32_t":
		case "DWORD": {
			if (length == -1) {
				value = "" + ByteUtils.get4BSignedIntLowHigh(array, location);
			} else {
				value = "[ ";
				for (l = 0; l < length; l++) {
					value += ByteUtils.get4BSignedIntLowHigh(array, location + (l * 4));
					if (l + 1 != length) {
						value += ", ";
					}
				}
				value += " ]";
			}
			break;
		}
		case "uint64_t":
		case "int64_t":
		case "LWORD": {
			if (length == -1) {
				value = "" + ByteUtils.get8BSignedLongLowHigh(array, location);
			} else {
				value = "[ ";
				for (l = 0; l < length; l++) {
					value += ByteUtils.get8BSignedLongLowHigh(array, location + (l));
					if (l + 1 != length) {
						value += ", ";
					}
				}
				value += " ]";
			}
			break;
		}
		case "FLOAT": {
			if (length == -1) {
				value = "" + ByteUtils.get4BFloatLowHigh(array, location);
			} else {
				value = "[ ";
				for (l = 0; l < length; l++) {
					value += ByteUtils.get4BFloatLowHigh(array, location + (l * 4));
					if (l + 1 != length) {
						value += ", ";
					}
				}
				value += " ]";
			}
			break;
		}
		// Eight bytes are shown in hex without leading zeros, so a value of 255 prints as 0xff.
		case "VOID": {
			long currValue = ByteUtils.get8BSignedLongLowHigh(array, location);
			value = "0x" + Long.toHexString(currValue);
			break;
		}
		// Copies length bytes from location and decodes them with the platform default charset.
		case "STRING": {
			b = new byte[length];
			System.arraycopy(array, location, b, 0, length);
			value = new String(b);
			break;
		}
		// An unknown type name yields null rather than an exception.
		default: {
			value = null;
		}
		}
		return value;
	}

	protected final void PrintBytes(List<byte[]> list) {
		for (byte[] array : list) {
			for (byte b : array) {
			}
		}
	}

	/**
	 * Folds the bytes big-endian into one int, returned as a one-element array: [0x01, 0x02] gives
	 * 258 and an empty list gives 0. With more than four bytes, the earlier ones are shifted out
	 * and only the last four remain.
	 */
	protected int[] ListBytesToInt(List<Byte> list) {
		int[] result = new int[1];
		int t = 0;
		for (Byte b : list) {

			t = t << 8;
			t |= (b & 0xFF);
		}
		result[0] = t;

		return result;
	}

	/**
	 * Produces 13 slots. Slots 0 to 4 are bits 0 to 4 of byte 0. Bytes 1 to 4 form a big-endian
	 * millisecond count that is split into slots 5 to 8. Bytes from index 5 onward are copied into
	 * slots 9 and up. An exception, such as from a list shorter than five bytes, is printed, and
	 * the partly filled array is returned with unset slots at 0.
	 */
	protected int[] ListBytesToIntTimer(List<Byte> list) {
		int[] result = new int[13];

		try {

			int temp_0 = list.get(0) & (0xFF);
			int temp_1 = list.get(1) & (0xFF);
			int temp_2 = list.get(2) & (0xFF);
			int temp_3 = list.get(3) & (0xFF);
			int temp_4 = list.get(4) & (0xFF);

			result[0] = temp_0 & 0x01;
			result[1] = (temp_0 & 0x02) >> 1;
			result[2] = (temp_0 & 0x04) >> 2;
			result[3] = (temp_0 & 0x08) >> 3;
			result[4] = (temp_0 & 0x10) >> 4;

			// time in milliseconds split into hours, minutes, seconds and milliseconds
			long time = (temp_4) + (temp_3 << 8) + (temp_2 << 16) + (temp_1 << 24);
			// Example: 3,723,456 ms gives 1 hour, 2 minutes, 3 seconds and 456 ms.
			result[5] = (int) (time / (60 * 60 * 1000));
			result[6] = (int) (time - (result[5] * (60 * 60 * 1000))) / (60 * 1000);
			result[7] = (int) (time - (result[5] * (60 * 60 * 1000)) - (result[6] * 60 * 1000)) / (1000);
			result[8] = (int) (time - (result[5] * (60 * 60 * 1000)) - (result[6] * 60 * 1000) - (result[7] * 1000));

			int i = 9;
			for (int j = 5; j < list.size(); j++) {
				result[i] = (list.get(j) & (0xFF));
				i++;
			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return result;
	}

	/**
	 * Slots 0 to 6 are bits 0 to 6 of byte 0. Slots 7 and 8 are 16-bit big-endian values from
	 * bytes 1-2 and 3-4, so 0x01 0x2C gives 300. On failure the exception is printed and zeros
	 * stay in unset slots.
	 */
	protected int[] ListBytesToIntCounter(List<Byte> list) {
		int[] result = new int[9];

		try {

			int temp_0 = list.get(0) & (0xFF);
			int temp_1 = list.get(1) & (0xFF);
			int temp_2 = list.get(2) & (0xFF);
			int temp_3 = list.get(3) & (0xFF);
			int temp_4 = list.get(4) & (0xFF);

			result[0] = temp_0 & 0x01;
			result[1] = (temp_0 & 0x02) >> 1;
			result[2] = (temp_0 & 0x04) >> 2;
			result[3] = (temp_0 & 0x08) >> 3;
			result[4] = (temp_0 & 0x10) >> 4;
			result[5] = (temp_0 & 0x20) >> 5;
			result[6] = (temp_0 & 0x40) >> 6;

			result[7] = (temp_1 << 8) + temp_2;
			result[8] = (temp_3 << 8) + temp_4;

		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return result;
	}

	/**
	 * Two flag bits from byte 0, then two 16-bit big-endian values from bytes 1-2 and 3-4; errors
	 * are printed and the partial array is returned.
	 */
	protected int[] ListBytesToIntFilter(List<Byte> list) {
		int[] result = new int[4];

		try {

			int temp_0 = list.get(0) & (0xFF);
			int temp_1 = list.get(1) & (0xFF);
			int temp_2 = list.get(2) & (0xFF);
			int temp_3 = list.get(3) & (0xFF);
			int temp_4 = list.get(4) & (0xFF);

			result[0] = temp_0 & 0x01;
			result[1] = (temp_0 & 0x02) >> 1;

			result[2] = (temp_1 << 8) + temp_2;
			result[3] = (temp_3 << 8) + temp_4;

		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return result;
	}

	/**
	 * Same byte layout and error handling as ListBytesToIntFilter.
	 */
	protected int[] ListBytesToIntPWM(List<Byte> list) {
		int[] result = new int[4];

		try {

			int temp_0 = list.get(0) & (0xFF);
			int temp_1 = list.get(1) & (0xFF);
			int temp_2 = list.get(2) & (0xFF);
			int temp_3 = list.get(3) & (0xFF);
			int temp_4 = list.get(4) & (0xFF);

			result[0] = temp_0 & 0x01;
			result[1] = (temp_0 & 0x02) >> 1;

			result[2] = (temp_1 << 8) + temp_2;
			result[3] = (temp_3 << 8) + temp_4;

		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return result;
	}

	/**
	 * Same byte layout and error handling as ListBytesToIntCounter: seven flag bits and two 16-bit
	 * values.
	 */
	protected int[] ListBytesToIntEncoder(List<Byte> list) {
		int[] result = new int[9];

		try {

			int temp_0 = list.get(0) & (0xFF);
			int temp_1 = list.get(1) & (0xFF);
			int temp_2 = list.get(2) & (0xFF);
			int temp_3 = list.get(3) & (0xFF);
			int temp_4 = list.get(4) & (0xFF);

			result[0] = temp_0 & 0x01;
			result[1] = (temp_0 & 0x02) >> 1;
			result[2] = (temp_0 & 0x04) >> 2;
			result[3] = (temp_0 & 0x08) >> 3;
			result[4] = (temp_0 & 0x10) >> 4;
			result[5] = (temp_0 & 0x20) >> 5;
			result[6] = (temp_0 & 0x40) >> 6;

			result[7] = (temp_1 << 8) + temp_2;
			result[8] = (temp_3 << 8) + temp_4;

		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return result;
	}

	/**
	 * Bytes are first copied unsigned into a 23-slot buffer. A shorter list leaves the missing
	 * bytes at 0, while a longer one throws outside the try. Slots 0 to 6 hold bits of byte 0.
	 * Slots 7 to 17 are eleven big-endian pairs taken from bytes 1 to 22.
	 */
	protected int[] ListBytesToIntPID(List<Byte> list) {
		int[] result = new int[18];
		int[] temp = new int[23];
		for (int i = 0; i < list.size(); i++) {
			temp[i] = list.get(i) & (0xFF);
		}

		try {

			result[0] = temp[0] & 0x01;
			result[1] = (temp[0] & 0x02) >> 1;
			result[2] = (temp[0] & 0x04) >> 2;
			result[3] = (temp[0] & 0x08) >> 3;
			result[4] = (temp[0] & 0x10) >> 4;
			result[5] = (temp[0] & 0x20) >> 5;
			result[6] = (temp[0] & 0x40) >> 6;

			result[7] = (temp[1] << 8) + temp[2];
			result[8] = (temp[3] << 8) + temp[4];

			result[9] = (temp[5] << 8) + temp[6];
			result[10] = (temp[7] << 8) + temp[8];

			result[11] = (temp[9] << 8) + temp[10];
			result[12] = (temp[11] << 8) + temp[12];

			result[13] = (temp[13] << 8) + temp[14];
			result[14] = (temp[15] << 8) + temp[16];

			result[15] = (temp[17] << 8) + temp[18];
			result[16] = (temp[19] << 8) + temp[20];

			result[17] = (temp[21] << 8) + temp[22];
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return result;
	}

	/**
	 * Variable list whose values this response carries, in the order UpdateMonitorVariables
	 * consumes them.
	 */
	protected MonitorVariablesArrayList mv;
	protected byte[] messageHeader;
	/**
	 * One 2-byte header per received fragment, in received order.
	 */
	protected List<byte[]> fragmentsHeader;
	/**
	 * Payload bytes of all fragments joined in order; variables receive subList views of it.
	 */
	protected List<Byte> data;
	/**
	 * Set only for the ATTRIBUTE_OUT_OF_RANGE error code; otherwise they stay 0.
	 */
	protected int classIdError;
	protected int instanceIdError;

	/**
	 * Sixteen fixed bytes plus the summed component sizes, rounded up to an even total; as in
	 * UpdateMonitorVariables, types 1-5 and 11-15 also carry a length byte before their value.
	 */
	public static int calculateResponseMessageLenght(MonitorVariablesArrayList variables) {

		int lenght = 4 + 12;
		int dataLenght = 0;
		for (MonitorVariable variable : variables) {
			int variableType = variable.getVariableType();
			if (variableType >= 1 && variableType <= 5 || variableType >= 11 && variableType <= 15) {
				dataLenght += 1 + ModbusConstants.componentSize.get(variableType);
			} else {
				dataLenght += ModbusConstants.componentSize.get(variable.getVariableType());
			}
		}

		// Example: 7 data bytes give 16 + 7 + 1 = 24, and 8 data bytes also give 24.
		return dataLenght % 2 == 0 ? (lenght + dataLenght) : (lenght + dataLenght + 1);
	}

}
