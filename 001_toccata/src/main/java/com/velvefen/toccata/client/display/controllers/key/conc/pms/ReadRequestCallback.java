/*
 * Handles the server's reply listing active read key requests. The body is parsed by Gson into
 * KeyIssueRequest objects and sorted by their text, and the controller then refills the read combo
 * box. The selected index saved when the query was sent comes along so that position is
 * reselected, and no count label is passed because the read tab has none.
 */
package com.velvefen.toccata.client.display.controllers.key.conc.pms;

import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;

import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

class ReadRequestCallback implements FutureCallback<HttpResponse> {
    final int selectedIndex;
    final PmsKeyDialogController controller;

    ReadRequestCallback(PmsKeyDialogController controller, int selectedIndex) {
        this.controller = controller;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void completed(HttpResponse result) {
        String response = HTTPUtils.getStringResponse(result);
        List<KeyIssueRequest> krList = new Gson().fromJson(response, new ReadRequestListToken(this).getType());
        // The saved index points into this sorted order, so if the list changed meanwhile it may
        // select a different request.
        krList.sort(Comparator.comparing(KeyIssueRequest::toString));
        controller.updateRequestComboBox(controller.keyReadRequestComboBox, krList, selectedIndex, null);
    }

    /**
     * A failed or cancelled query leaves the read combo box unchanged until the next update().
     */
    @Override
    public void failed(Exception ex) {

    }

    @Override
    public void cancelled() {

    }
}
