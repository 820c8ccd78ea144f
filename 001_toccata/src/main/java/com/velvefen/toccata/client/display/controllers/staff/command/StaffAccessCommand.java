/*
 * Base for staff whitelist commands: subclasses supply execute over a list of whitelists, a room
 * check, and outcome handlers that take either a raw HTTP response or a string body.
 */
package com.velvefen.toccata.client.display.controllers.staff.command;

import com.velvefen.toccata.resources.model.WhiteList;
import com.velvefen.toccata.resources.model.room.Room;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

public abstract class StaffAccessCommand {

    /**
     * Adapter for async HTTP calls: completion goes to executionSuccessful(HttpResponse), while
     * both failure and cancellation go to executionFailed.
     */
    FutureCallback<HttpResponse> serverCallback =
            new FutureCallback<HttpResponse>() {

                @Override
                public void completed(HttpResponse response) {
                    executionSuccessful(response);
                }

                @Override
                public void failed(Exception e) {
                    executionFailed();
                }

                @Override
                public void cancelled() {
                    executionFailed();
                }
            };
    public abstract void execute(List<WhiteList> whiteLists);

    public abstract void executionSuccessful(HttpResponse response);

    public abstract void executionSuccessful(String response);

    public abstract void executionFailed();

    public abstract boolean isValidToExecute(Room room) throws Exception;
}
