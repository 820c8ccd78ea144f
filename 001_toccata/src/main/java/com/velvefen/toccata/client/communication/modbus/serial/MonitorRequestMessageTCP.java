/*
 * Turns a MonitorVariablesArrayList into the byte fragments of one monitor request.
 * ComponentsToBytes encodes each variable as four bytes into data. ToFragmentsForSending then
 * splits the 6-byte class/instance/service prefix plus data into fragments of at most
 * maximumPackLength payload bytes. Each fragment is led by a header from MessageHeader and one
 * from FragmentHeader. The prefix goes only into the first fragment, which therefore carries 6
 * fewer data bytes.
 */
package com.velvefen.toccata.client.communication.modbus.serial;

import com.velvefen.toccata.client.communication.modbus.FragmentHeader;
import com.velvefen.toccata.client.communication.modbus.MessageHeader;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class MonitorRequestMessageTCP extends MonitorRequestMessage {
    /**
     * Holds the encoded variable bytes, four per variable, in the order of mv; the fragment loops
     * slice it by index.
     */
    protected List<Byte> data;
    protected MonitorVariablesArrayList mv;

    public MonitorRequestMessageTCP(MonitorVariablesArrayList mv) {
        this.mv = mv;
        data = new LinkedList<Byte>();
    }

    /**
     * Plain variables (type below 100000 and not a function block) use the raw type/address
     * encoding. Every other variable goes through the overridable
     * ToByteComponent(MonitorVariable), so subclasses such as MonitorRequestMessageTCP2 change
     * only that case.
     */
    protected void ComponentsToBytes() {
        for (MonitorVariable variable : mv) {
            if (variable.getVariableType() < 100000 && !variable.isFunctionalBlock())
                ToByteComponent(variable.getVariableType(), variable.getVariableAddress());
            else
                ToByteComponent(variable);
        }
    }

    public MonitorVariablesArrayList GetMonitorVariablesArrayList() {
        return mv;
    }

    public void SetMonitorVariablesArrayList(MonitorVariablesArrayList mv) {
        this.mv = mv;
    }

    /**
     * Writes type, then address, as two big-endian 16-bit values, dropping any higher bits; e.g.
     * type 0x0003 and address 0x0102 give 00 03 01 02.
     */
    private void ToByteComponent(int type, int address) {
        data.add((byte) ((type >> 8) & 0xff));
        data.add((byte) ((type) & 0xff));
        data.add((byte) ((address >> 8) & 0xff));
        data.add((byte) ((address) & 0xff));
    }

    /**
     * ComponentsToBytes appends to data and nothing in this class clears it, so each call assumes
     * data is still empty.
     */
    public List<byte[]> ToFragmentsForSending() {
        List<byte[]> result = new LinkedList<byte[]>();
        //get components of data in bytes
        ComponentsToBytes();
        // get fragment headers for all fragments
        //6 length = classId+instanceId + service
        byte[][] fragmentHeaders = (new FragmentHeader()).GenerateFragmentHeaders(data.size() + 6);

        // number fragments
        int numberFragments = (int) Math.ceil((data.size() + 6) / (float) ModbusConstants.maximumPackLength);
        // The fragment count covers data plus the 6 prefix bytes at 195 per fragment, e.g. 400
        // data bytes give ceil(406/195) = 3. Any count above 1 means at least 190 data bytes, so
        // the first fragment's 189-byte slice always exists.
        if (numberFragments > 1) {

            // get message headers for all messages
            byte[][] messageHeaders = (MessageHeader.GenerateMessageHeaders(fragmentHeaders.length * 2 + data.size() + 6));
            // loading first
            byte[] temp = new byte[messageHeaders[0].length + 2 + ModbusConstants.maximumPackLengthFirst + 6];
            // The buffer is sized as message header, two fragment-header bytes, 6 prefix bytes and
            // maximumPackLengthFirst (189) data bytes. A longer fragment header would make a put
            // throw BufferOverflowException.
            ByteBuffer buffer = ByteBuffer.wrap(temp);
            buffer.put(messageHeaders[0]);
            buffer.put(fragmentHeaders[0]);
            // Class id, instance id and service each go out as two big-endian bytes, in that
            // order.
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
            // Copies data[0..188]; with the 6 prefix bytes this fills 195 payload bytes.
            for (int i = 0; i < ModbusConstants.maximumPackLengthFirst; i++) {
                buffer.put(data.get(i));
            }
            result.add(temp);
            //loading middle

            int end_index = ModbusConstants.maximumPackLengthFirst;
            // end_index starts at the first fragment's end, so with exactly two fragments this
            // loop is skipped and the last fragment starts at 189.
            for (int i = 1; i < numberFragments - 1; i++) {

                // Middle fragment i starts 6 bytes before i*195, because the first fragment gave 6
                // data slots to the prefix; for i = 1 that is data[189..383].
                int from_index = (i) * ModbusConstants.maximumPackLength - 6;
                end_index = (i + 1) * ModbusConstants.maximumPackLength - 6;
                temp = new byte[messageHeaders[i].length + 2 + ModbusConstants.maximumPackLength];
                buffer = ByteBuffer.wrap(temp);

                buffer.put(messageHeaders[i]);
                buffer.put(fragmentHeaders[i]);
                for (int index = from_index; index < end_index; index++) {
                    buffer.put(data.get(index));
                }
                result.add(temp);
            }
            //loading part
            int from_index = end_index;
            // The last fragment takes whatever is left: with 400 data bytes, 400 - 384 = 16 bytes.
            int rest = data.size() - from_index;
            System.out.println("rest=" + rest);
            System.out.println("data-end" + (data.size() - end_index));
            end_index = data.size();
            System.out.println("messageHeaders[numberFragments-1].lengthx=" + messageHeaders[numberFragments - 1].length);
            temp = new byte[messageHeaders[numberFragments - 1].length + 2 + rest];
            buffer = ByteBuffer.wrap(temp);
            buffer.put(messageHeaders[numberFragments - 1]);
            buffer.put(fragmentHeaders[numberFragments - 1]);
            for (int index = from_index; index < end_index; index++) {
                System.out.println("index=" + index);
                buffer.put(data.get(index));
            }
            result.add(temp);
        } else {
            // get message header
            byte[] messageHeader = MessageHeader.GenerateMessageHeader(fragmentHeaders.length * 2 + data.size() + 6);
            // load content in one package

            byte[] temp = new byte[messageHeader.length + fragmentHeaders.length * 2 + data.size() + 6];
            // In the single-fragment case the header is built for the same total length formula as
            // the multi-fragment case. The buffer holds header, 2 bytes per fragment header, 6
            // prefix bytes and all data.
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
            result.add(temp);
        }

        // PrintMessage has an empty body here, so this call does nothing unless a subclass
        // overrides it.
        PrintMessage(result);
        return result;
    }

    public void PrintMessage(List<byte[]> list) {
    }

    /**
     * Used for function blocks and for types of 100000 or more. Both type and address come from
     * the variable type, by quotient and remainder, not from the address field. E.g. 312345 gives
     * type 3 and address 12345/100 = 123, sent as 01 03 00 7B.
     */
    protected void ToByteComponent(MonitorVariable mv) {
        int type = mv.getVariableType() / 100000;
        data.add((byte) (1 & 0xff));
        data.add((byte) (type & 0xff));
        int address = (mv.getVariableType() - type * 100000) / 100;
        data.add((byte) ((address >> 8) & 0xff));
        data.add((byte) ((address) & 0xff));

    }
}
