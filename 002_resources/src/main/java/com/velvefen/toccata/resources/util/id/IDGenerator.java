package com.velvefen.toccata.resources.util.id;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * This is used for generating card IDs.
 */

@Component
public class IDGenerator {

    /**
     * This builds a card ID from the given card ID, type and hotel id mixed with random bits.
     * A new ID is generated if the three lowest bytes would all be 1.
     *
     * @return available new card ID
     */
    public long generateNextID(int lastCardID, int type, int hotelId) {

        BitSet idBitSet = generateIDBitSet(lastCardID);
        BitSet randomBitSet = generateRandomBitSet();
        BitSet typeBitSet = generateTypeBitSet(type);
        BitSet hotelIdBitSet = generateHotelIDBitSet(hotelId);

        BitSet finalCardIDBitSet = generateFinalCardIDBitSet(idBitSet, randomBitSet, typeBitSet, hotelIdBitSet);

        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.BYTES);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putLong(finalCardIDBitSet.toLongArray()[0]);
        byte[] bytes = byteBuffer.array();

        // Little-endian order puts the lowest byte first. If bytes 0 to 2 all equal 1, the ID is
        // rebuilt, and only the random bits change between attempts.
        if (bytes.length > 2 && bytes[0] == 1 && bytes[1] == 1 && bytes[2] == 1) {
            return generateNextID(lastCardID, type, hotelId);
        }

        // Every set bit is below position 56, so the first long holds the whole ID.
        return finalCardIDBitSet.toLongArray()[0];
    }


    /**
     * This generates a bit set with the respective bits for the card ID.
     *
     * @param latestCardID card ID to encode
     * @return bit set of the card ID
     */
    private BitSet generateIDBitSet(int latestCardID) {
        // Only the lowest 24 bits are read later, so higher bits of the ID are dropped.
        return BitSet.valueOf(new long[]{latestCardID});
    }

    /**
     * This generates a bit set with the 8 random bits in the card number.
     *
     * @return bit set with up to 8 bits set
     */
    private BitSet generateRandomBitSet() {
        byte[] randomBytes = new byte[1];
        new SecureRandom().nextBytes(randomBytes);

        return BitSet.valueOf(randomBytes);
    }

    /**
     * This generates a bit set with the respective bits for the card type.
     *
     * @return bit set of the card type
     */
    private BitSet generateTypeBitSet(int type) {
        return BitSet.valueOf(new long[]{type});
    }

    /**
     * This generates a bit set with the respective bits for the hotel id.
     *
     * @return bit set of the hotel id
     */
    private BitSet generateHotelIDBitSet(int hotelId) {
        return BitSet.valueOf(new long[]{hotelId});
    }

    /**
     * This generates the final bit set that has the necessary parameters in the necessary bits.
     *
     * @param idBitSet       bit set whose lowest 24 bits are used for the ID
     * @param randomBitSet   bit set with 8 random bits
     * @param typeBitSet     bit set whose lowest 16 bits are used for the type
     * @param hotelIdBitSet  bit set whose lowest 8 bits are used for the hotel id
     * @return bit set with bits in the right places to generate a new card number.
     */
    private BitSet generateFinalCardIDBitSet(BitSet idBitSet, BitSet randomBitSet, BitSet typeBitSet, BitSet hotelIdBitSet) {
        BitSet newBitSet = new BitSet(48);
        int cardIDBitsCounter = 0;
        int randomBitsCounter = 0;
        int typeBitsCounter = 0;
        int hotelIdBitsCounter = 0;
        List<Integer> randomBitLocations = new ArrayList<>(Arrays.asList(0, 1, 2, 8, 9, 10, 16, 17));

        // Layout from low to high: random bits at 0-2, 8-10 and 16-17; card ID bits fill 3-7,
        // 11-15 and 18-31 (24 bits); type fills 32-47; hotel id fills 48-55.
        for (int i = 0; i < 56; i++) { 
            if (randomBitLocations.contains(i)) {
                newBitSet.set(i, randomBitSet.get(randomBitsCounter));
                randomBitsCounter++;
            } else if (i >= 32 && i <= 47) {
                newBitSet.set(i, typeBitSet.get(typeBitsCounter));
                typeBitsCounter++;
            } else if (i > 47) {
                newBitSet.set(i, hotelIdBitSet.get(hotelIdBitsCounter));
                hotelIdBitsCounter++;
            } else {
                // Card ID bits are used in order, so bit 0 of the ID lands at position 3. For
                // example, lastCardID 1 with zero random bits, type and hotel id gives 8.
                newBitSet.set(i, idBitSet.get(cardIDBitsCounter));
                cardIDBitsCounter++;
            }
        }

        return newBitSet;
    }

}
