/*
 * Room check used before deletions that accepts every room by always returning true.
 */
package com.velvefen.toccata.client.display.controllers.staff.validate;

import com.velvefen.toccata.resources.model.room.Room;

import org.springframework.stereotype.Component;

@Component
public class DeleteValidator implements StaffValidator {
    @Override
    public boolean validate(Room room) {
        return true;
    }
}
