/*
 * Builds the same monitor request as MonitorRequestMessageTCP2, with function-block types flagged
 * by 0x8000, but framed for a serial line. Each fragment gets a serial message header from
 * MessageHeader, a two-byte fragment header, its slice of data and a two-byte CRC at the end. Only
 * the first fragment also carries the 6-byte class id, instance id and service prefix. Fragment
 * boundaries match the TCP version, so only the headers and the trailing CRC differ.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

import com.velvefen.toccata.client.communication.modbus.FragmentHeader;
import com.velvefen.toccata.client.communication.modbus.MessageHeader;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class MonitorRequestMessageSerial extends MonitorRequestMessageTCP2 {
    public MonitorRequestMessageSerial(MonitorVariablesArrayList mv) {
        super(mv);
    }

    @Override
    public List<byte[]> ToFragmentsForSending() {
        List<byte[]> result = new LinkedList<byte[]>();
        //get components of data in bytes
        ComponentsToBytes();
        // get fragment headers for all fragments
        //6 length = classId+instanceId + service
        byte[][] fragmentHeaders = (new FragmentHeader()).GenerateFragmentHeaders(data.size() + 6);

        // number fragments
        int numberFragments = (int) Math.ceil((data.size() + 6) / (float) ModbusConstants.maximumPackLength);
        // More than one fragment means at least 190 data bytes. For example, 400 data bytes plus 6
        // prefix bytes make 3 fragments carrying 195, 195 and 16 payload bytes.
        if (numberFragments > 1) {

            // get message headers for all messages
            byte[][] messageHeaders = MessageHeader.getModbusSerialHeaders(fragmentHeaders.length * 2 + data.size() + 6);
            // loading first
            byte[] temp = new byte[messageHeaders[0].length + 2 + ModbusConstants.maximumPackLengthFirst + 6 + 2];
            // The first frame is laid out as message header, 2 fragment-header bytes, 6 prefix
            // bytes, 189 data bytes and 2 CRC bytes.
            ByteBuffer buffer = ByteBuffer.wrap(temp);
            buffer.put(messageHeaders[0]);
            buffer.put(fragmentHeaders[0]);
            byte _temp1 = (byte) ((classId >> 8) & 0xff);
            byte _temp2 = (byte) ((classId) & 0xff);
            buffer.put(_temp1);
            buffer.put(_temp2);

            _temp1 = (byte) ((instanceId >> 8) & 0xff);
            _temp2 = (byte) ((instanceId) & 0xff);
            buffer.put(_temp1);
            buffer.put(_temp2);

            _temp1 = (byte) ((service >> 8) & 0xff);
            _temp2 = (byte) ((service) & 0xff);
            buffer.put(_temp1);
            buffer.put(_temp2);
            for (int i = 0; i < ModbusConstants.maximumPackLengthFirst; i++) {
                buffer.put(data.get(i));
            }
            // The CRC covers every byte before the final two, headers included, so it must be
            // computed after all content is in place. It is stored low byte first, then high byte.
            int crc = CRC.generateCRC(temp, temp.length - 2);
            _temp1 = (byte) ((crc >> 8) & 0xff);
            _temp2 = (byte) ((crc) & 0xff);
            buffer.put(_temp2);
            buffer.put(_temp1);
            result.add(temp);
            //loading middle

            int end_index = ModbusConstants.maximumPackLengthFirst;
            for (int i = 1; i < numberFragments - 1; i++) {

                // Slicing is the same as in the TCP version: fragment i holds data from i*195-6 up
                // to (i+1)*195-7, e.g. data[189..383] for i = 1.
                int from_index = (i) * ModbusConstants.maximumPackLength - 6;
                end_index = (i + 1) * ModbusConstants.maximumPackLength - 6;
                // Middle frames carry no prefix: only header, fragment header, 195 data bytes and
                // the CRC.
                temp = new byte[messageHeaders[i].length + 2 + ModbusConstants.maximumPackLength + 2];
                buffer = ByteBuffer.wrap(temp);
                buffer.put(messageHeaders[i]);
                buffer.put(fragmentHeaders[i]);
                for (int index = from_index; index < end_index; index++) {
                    buffer.put(data.get(index));
                }
                crc = CRC.generateCRC(temp, temp.length - 2);
                _temp1 = (byte) ((crc >> 8) & 0xff);
                _temp2 = (byte) ((crc) & 0xff);
                buffer.put(_temp2);
                buffer.put(_temp1);

                result.add(temp);
            }
            //loading part
            int from_index = end_index;
            // Size of the last frame is the remaining index span printed next.
            int rest = data.size() - end_index;
            System.out.println("rest=" + rest);
            System.out.println("data-end" + (data.size() - end_index));
            end_index = data.size();
            System.out.println("messageHeaders[numberFragments-1].lengthx=" + messageHeaders[numberFragments - 1].length);
            // The last frame is sized to the leftover data, so its CRC still lands in the final
            // two bytes.
            temp = new byte[messageHeaders[numberFragments - 1].length + 2 + rest + 2];
            buffer = ByteBuffer.wrap(temp);
            buffer.put(messageHeaders[numberFragments - 1]);
            buffer.put(fragmentHeaders[numberFragments - 1]);
            for (int index = from_index; index < end_index; index++) {
                System.out.println("index=" + index);
                buffer.put(data.get(index));
            }
            crc = CRC.generateCRC(temp, temp.length - 2);
            _temp1 = (byte) ((crc >> 8) & 0xff);
            _temp2 = (byte) ((crc) & 0xff);
            buffer.put(_temp2);
            buffer.put(_temp1);

            result.add(temp);
        } else {
            // get message header
            byte[] messageHeader = MessageHeader.getModbusSerialHeader();
            // load content in one package
            byte[] temp = new byte[messageHeader.length + fragmentHeaders.length * 2 + data.size() + 6 + 2];
            // In the single-frame case the serial header takes no length argument, unlike the
            // multi-frame headers. The buffer holds header, fragment headers, 6 prefix bytes, all
            // data and the CRC.
            ByteBuffer buffer = ByteBuffer.wrap(temp);
            buffer.put(messageHeader);
            buffer.put(fragmentHeaders[0]);
            byte _temp1 = (byte) ((classId >> 8) & 0xff);
            byte _temp2 = (byte) ((classId) & 0xff);
            buffer.put(_temp1);
            buffer.put(_temp2);

            _temp1 = (byte) ((instanceId >> 8) & 0xff);
            _temp2 = (byte) ((instanceId) & 0xff);
            buffer.put(_temp1);
            buffer.put(_temp2);

            _temp1 = (byte) ((service >> 8) & 0xff);
            _temp2 = (byte) ((service) & 0xff);
            buffer.put(_temp1);
            buffer.put(_temp2);
            for (Byte tempByte : data) {
                buffer.put(tempByte);
            }
            // CRC placement matches the multi-frame path: computed over everything but the last
            // two bytes, with the low byte written first.
            int crc = CRC.generateCRC(temp, temp.length - 2);
            _temp1 = (byte) ((crc >> 8) & 0xff);
            _temp2 = (byte) ((crc) & 0xff);
            buffer.put(_temp2);
            buffer.put(_temp1);

            result.add(temp);

        }

        return result;
    }
}
