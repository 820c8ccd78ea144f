/*
 * Handles the server's reply listing active write key requests. The body is parsed by Gson into
 * KeyIssueRequest objects and sorted by their text, and the controller then refills the write
 * combo box and its room count label. The selected index saved when the query was sent comes along
 * so the same position is reselected.
 */
package com.velvefen.toccata.client.display.controllers.key.conc.pms;

import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;

import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

class WriteRequestCallback implements FutureCallback<HttpResponse> {
    final int selectedIndex;
    final PmsKeyDialogController controller;

    WriteRequestCallback(PmsKeyDialogController controller, int selectedIndex) {
        this.controller = controller;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void completed(HttpResponse result) {
        String response = HTTPUtils.getStringResponse(result);
        List<KeyIssueRequest> krList = new Gson().fromJson(response, new WriteRequestListToken(this).getType());
        // Sorting by toString matches the combo box's shown order, and the saved index refers to a
        // position in it, not to a particular request.
        krList.sort(Comparator.comparing(KeyIssueRequest::toString));
        controller.updateRequestComboBox(controller.keyWriteRequestComboBox, krList, selectedIndex, controller.requestsNumberLabel);
    }

    /**
     * A failed or cancelled query leaves the write combo box as it was until the next update().
     */
    @Override
    public void failed(Exception ex) {

    }

    @Override
    public void cancelled() {

    }
}
