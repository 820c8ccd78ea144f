/*
 * Captures the generic type ArrayList<KeyIssueRequest> for Gson, so the read reply's JSON array
 * parses into KeyIssueRequest elements.
 */
package com.velvefen.toccata.client.display.controllers.key.conc.pms;

import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ReadRequestListToken extends TypeToken<ArrayList<KeyIssueRequest>> {
    final ReadRequestCallback callback;

    ReadRequestListToken(ReadRequestCallback callback) {
        super();
        this.callback = callback;
    }
}
