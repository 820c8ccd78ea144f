/*
 * Handles the server's reply listing active delete key requests. The body is parsed by Gson into
 * KeyIssueRequest objects and sorted by their text, and the controller then refills the delete
 * combo box and its room count label. The selected index saved when the query was sent travels
 * along, so the same position is reselected after the refill.
 */
package com.velvefen.toccata.client.display.controllers.key.conc.pms;

import com.velvefen.toccata.resources.model.keys.KeyIssueRequest;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;

import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

class DeleteRequestCallback implements FutureCallback<HttpResponse> {
    final int selectedIndex;
    final PmsKeyDialogController controller;

    DeleteRequestCallback(PmsKeyDialogController controller, int selectedIndex) {
        this.controller = controller;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void completed(HttpResponse result) {
        String response = HTTPUtils.getStringResponse(result);
        List<KeyIssueRequest> krList = new Gson().fromJson(response, new DeleteRequestListToken(this).getType());
        // Sorting by toString puts the list in the order the combo box shows it, and the saved
        // index means a position in this sorted list. If requests were added or removed meanwhile,
        // the same index can land on a different request.
        krList.sort(Comparator.comparing(KeyIssueRequest::toString));
        controller.updateRequestComboBox(controller.keyDeleteRequestComboBox, krList, selectedIndex, controller.deleteRequestNumberLabel);
    }

    /**
     * A failed or cancelled query leaves the delete combo box as it was until the next update().
     */
    @Override
    public void failed(Exception ex) {

    }

    @Override
    public void cancelled() {

    }
}
