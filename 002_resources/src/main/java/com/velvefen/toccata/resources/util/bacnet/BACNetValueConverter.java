/*
 * Turns BACnet4J read results into plain ints and strings, and Java values into BACnet Encodables
 * for writing. Each reader takes the datum of the first result in a ReadAccessResult, given
 * directly or picked by index from a sequence. An error datum yields 0 or an empty string.
 */
package com.velvefen.toccata.resources.util.bacnet;

import com.serotonin.bacnet4j.type.AmbiguousValue;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.constructed.BACnetError;
import com.serotonin.bacnet4j.type.constructed.ReadAccessResult;
import com.serotonin.bacnet4j.type.constructed.SequenceOf;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.primitive.Real;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;
import com.serotonin.util.queue.ByteQueue;

public class BACNetValueConverter {

    public static int getEncodableToInt(SequenceOf<ReadAccessResult> resourceList, int resourceIndex){

        // Only the first result of the chosen entry is read; a non-error datum is cast to Real and
        // rounded, e.g. 21.5 becomes 22, and another type throws ClassCastException.
        Encodable result = resourceList.getValues().get(resourceIndex).getListOfResults().getValues().get(0).getReadResult().getDatum();
        if (!(result instanceof BACnetError)) {
            return Math.round(((Real) result).floatValue());
        } else {
            return 0;
        }
    }

    public static int getEncodableToInt(ReadAccessResult readAccessResult) {
        Encodable result = readAccessResult.getListOfResults().getValues().get(0).getReadResult().getDatum();
        if (!(result instanceof BACnetError)) {
            return Math.round(((Real) result).floatValue());
        } else {
            return 0;
        }
    }

    public static String getEncodableToString(SequenceOf<ReadAccessResult> resourceList, int resourceIndex) {
        return getEncodableToString(resourceList.getValues().get(resourceIndex));
    }

    public static String getEncodableToString(ReadAccessResult readAccessResult) {
        Encodable result = readAccessResult.getListOfResults().getValues().get(0).getReadResult().getDatum();
        return getEncodableToString(result);
    }

    /**
     * This checks types rather than errors, so a BACnetError or any unlisted type yields an empty
     * string; a Real is rounded, e.g. 3.4 gives "3".
     */
    public static String getEncodableToString(Encodable result) {
        if (result instanceof Real) {
            return String.valueOf(Math.round(((Real) result).floatValue()));
        } else if (result instanceof BinaryPV) {
            return String.valueOf(((BinaryPV) result).intValue());
        } else if (result instanceof UnsignedInteger) {
            return String.valueOf(((UnsignedInteger) result).intValue());
        }
        return "";
    }

    public static String getBinaryValueToString(SequenceOf<ReadAccessResult> resourceList, int resourceIndex) {
        Encodable result = resourceList.getValues().get(resourceIndex).getListOfResults().getValues().get(0).getReadResult().getDatum();
        if (!(result instanceof BACnetError)) {
            // A non-error datum is cast to BinaryPV, whose intValue is 0 for inactive and 1 for
            // active.
            return String.valueOf(((BinaryPV) result).intValue());
        } else {
            return "";
        }
    }

    public static int getBinaryValueToInt(ReadAccessResult accessResult) {
        Encodable result = accessResult.getListOfResults().getValues().get(0).getReadResult().getDatum();
        if (!(result instanceof BACnetError)) {
            return ((BinaryPV) result).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Maps Integer to UnsignedInteger, Boolean to BinaryPV (true 1, false 0) and Float to Real;
     * any other value, null included, becomes an AmbiguousValue over an empty byte queue.
     */
    public static Encodable toEncodable(Object value) {
        if (value instanceof Integer) {
            return new UnsignedInteger((Integer) value);
        } else if (value instanceof Boolean) {
            int intValue = ((Boolean) value) ? 1 : 0;
            return new BinaryPV(intValue);
        } else if (value instanceof Float) {
            return new Real((Float) value);
        }
        return new AmbiguousValue(new ByteQueue());
    }

}
