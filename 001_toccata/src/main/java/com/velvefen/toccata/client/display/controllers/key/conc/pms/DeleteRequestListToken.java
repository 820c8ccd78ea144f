/*
 * Captures the generic type ArrayList<KeyIssueRequest> for Gson, so the delete reply's JSON array
 * parses into KeyIssueRequest elements.
 */
package com.velvefen.toccata.client.display.controllers.key.conc.pms;

import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DeleteRequestListToken extends TypeToken<ArrayList<KeyIssueRequest>> {
    final DeleteRequestCallback callback;

    DeleteRequestListToken(DeleteRequestCallback callback) {
        super();
        this.callback = callback;
    }
}
