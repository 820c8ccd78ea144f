/*
 * Checks WriteValidator on rooms built by room(), which sets only the number and passes staffCards
 * to setFreeCardSpace. Thirty is refused with an exception whose message is the localized
 * memory-full text, a space and the room number. Twenty-nine passes with true.
 */
package com.velvefen.toccata.client.display.controllers.staff.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.room.Room;

import org.junit.jupiter.api.Test;

/** The checks on a room before a staff member's access to it is added or removed. */
class StaffValidatorTest {

    private static Room room(int roomNumber, int staffCards) {
        Room room = new Room();
        room.setRoomNumber(roomNumber);
        room.setFreeCardSpace(staffCards);
        return room;
    }

    @Test
    void writeValidatorRefusesRoomHoldingThirtyStaffCardsNamingIt() throws Exception {
        Exception refused = assertThrows(Exception.class, () -> new WriteValidator().validate(room(204, 30)));
        assertEquals(Localization.getMessage("global.message.key.memory.full") + " 204", refused.getMessage());
        assertTrue(new WriteValidator().validate(room(204, 29)));
    }
}
