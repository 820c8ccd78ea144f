/*
 * Throws an exception whose message is a localized text plus the room number when the room's free
 * card space is 30 or more, and returns true otherwise: for example 30 throws and 29 passes.
 */
package com.velvefen.toccata.client.display.controllers.staff.validate;

import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.room.Room;

import org.springframework.stereotype.Component;

@Component
public class WriteValidator implements StaffValidator {

  @Override
  public boolean validate(Room room) throws Exception {
    String failedMessage =
        Localization.getMessage("global.message.key.memory.full") + " " + room.getRoomNumber();

    int maximumStaffIDs = 30;

    if (room.getFreeCardSpace() >= maximumStaffIDs) {
      throw new Exception(failedMessage);
    }

    return true;
  }
}
