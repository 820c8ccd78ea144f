/*
 * Runs the About dialog with three tabs: manual, product info and release notes. Both hyperlinks
 * and the manual button open fixed web addresses through the application's external opener. Each
 * time the release-notes tab is selected, the notes are fetched asynchronously and loaded into a
 * WebView that is created on first use. Texts are localized in changeLanguage, which initialize
 * calls last, and closing hides the dialog through Dialogs.
 */
package com.velvefen.toccata.client.display.controllers;

import com.velvefen.toccata.ToccataClientApplication;
import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.display.dialogs.Dialogs;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.project.SystemInformation;
import com.velvefen.toccata.resources.util.http.HTTPUtils;

import java.net.URL;
import java.util.Arrays;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.system.JavaVersion;
import org.springframework.stereotype.Component;

@Component
public class AboutController implements Initializable, Polyglot {

    @Autowired
    private Dialogs dialogs;

    @FXML
    private Tab tabManual;

    @FXML
    private Tab tabAbout;

    @FXML
    private Tab tabReleaseNotes;

    @FXML
    private VBox releaseNotesContainer;

    @FXML
    private Button btnOpenManual;

    @FXML
    private Button btnClose;

    @FXML
    private Button btnXClose;

    @FXML
    private Label lblTitle;

    @FXML
    private Label lblUserManual;

    @FXML
    private Label lblName;

    @FXML
    private Label lblNameValue;

    @FXML
    private Label lblVersion;

    @FXML
    private Label lblVersionValue;

    @FXML
    private Label lblJava;

    @FXML
    private Label lblJavaValue;

    @FXML
    private Hyperlink hyperlinkA;

    @FXML
    private Hyperlink hyperlinkU;

    /**
     * Created on the first release-notes selection and reused afterwards.
     */
    private WebView webView;

    /**
     * Page opened by both hyperlinks.
     */
    private final String toccataURI = "https://www.vendor.example/solutions/guest-room-management-system/";

    /**
     * Opened by the manual button.
     */
    private final String userManualURI = "https://www.vendor.example/files/toccata/User%20Manual%20-Toccata.pdf";

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The listener fires on both selection and deselection, so only selection triggers a
        // fetch; each new selection fetches again.
        tabReleaseNotes.setOnSelectionChanged(e -> {
            if(tabReleaseNotes.isSelected()){
                showReleaseNotes();
            }
        });

        btnOpenManual.setOnAction(e -> {
            openExternally(userManualURI);
        });

        // Both links open the same page, and the visited flag is reset so neither keeps the
        // visited style.
        Arrays.asList(hyperlinkA,hyperlinkU)
                .forEach(h -> h.setOnAction(e -> {
                    openExternally(toccataURI);
                    h.setVisited(false);
                }));

        btnClose.setOnAction(e -> handleClose());
        // The X button fires btnClose, so both buttons run the same close handler.
        btnXClose.setOnAction(e -> btnClose.fire());

        lblNameValue.setText("ToCCata");
        lblVersionValue.setText(SystemInformation.ACTIVE_VERSION);
        // A fixed value from Spring's JavaVersion.EIGHT, not the detected runtime.
        lblJavaValue.setText(JavaVersion.EIGHT.toString());

        changeLanguage();
    }


    /**
     * setAll replaces whatever the container held with the WebView, and this happens only on first
     * creation. The callback runs on the HTTP client's thread. On failure or cancellation the view
     * keeps its previous content.
     */
    private void showReleaseNotes(){
        if(webView == null){
            webView = new WebView();
            releaseNotesContainer.getChildren().setAll(webView);
        }
        AsyncServerCommunicator.getReleaseNotes(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                // The response body is read as a string and loaded into the WebView as HTML
                // content on the FX thread.
                String notes = HTTPUtils.getStringResponse(result);
                Platform.runLater(() -> webView.getEngine().loadContent(notes));
            }
            @Override
            public void failed(Exception ex) {

            }
            @Override
            public void cancelled() {

            }
        });
    }

    /**
     * Hands the address to the application-wide static opener.
     */
    private void openExternally(String uri){
        ToccataClientApplication.openExternally(uri);
    }

    private void handleClose() {
        dialogs.hideAboutDialog();
    }


    /**
     * Posted with runLater so it may be called from any thread. The name, version and Java values
     * and the hyperlink texts are not changed here.
     */
    @Override
    public void changeLanguage() {
        Platform.runLater(() -> {
            lblTitle.setText(Localization.getMessage("about.label.title"));
            tabManual.setText(Localization.getMessage("about.tab.manual"));
            lblUserManual.setText(Localization.getMessage("about.label.manual.avaible"));
            btnOpenManual.setText(Localization.getMessage("global.button.open"));
            tabAbout.setText(Localization.getMessage("about.tab.about"));
            lblName.setText(Localization.getMessage("about.label.name"));
            lblVersion.setText(Localization.getMessage("about.label.version"));
            lblJava.setText(Localization.getMessage("about.label.required.java"));
            tabReleaseNotes.setText(Localization.getMessage("about.tab.release.notes"));
            btnClose.setText(Localization.getMessage("global.button.close"));
        });
    }
}
