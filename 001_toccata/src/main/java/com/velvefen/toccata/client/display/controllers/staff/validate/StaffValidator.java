/*
 * Contract for room checks before staff commands; an implementation may signal rejection by
 * throwing.
 */
package com.velvefen.toccata.client.display.controllers.staff.validate;

import com.velvefen.toccata.resources.model.room.Room;

import org.springframework.stereotype.Component;

@Component
public interface StaffValidator {

  boolean validate(Room room) throws Exception;
}
