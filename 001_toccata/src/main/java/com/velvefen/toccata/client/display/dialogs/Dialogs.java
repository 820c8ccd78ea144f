/*
 * Keeps one ToccataDialog for each popup of the client and is the single place that shows and
 * hides them on top of the main view pane. init() must run before any show or hide call: it reads
 * the main pane from ViewManager, builds every dialog around a node taken from ViewManager or
 * ControllerManager, and records all of them in allDialogs. Show and hide go through genericShow
 * and genericHide, which post the visibility change to the JavaFX application thread with
 * Platform.runLater. Several show methods first prepare the matching controller so it has content
 * when the dialog appears. Card reading runs on a background thread, and hiding the read dialog or
 * calling hideAll also disconnects the Modbus link.
 */
package com.velvefen.toccata.client.display.dialogs;

import com.velvefen.toccata.ToccataClientApplication;
import com.velvefen.toccata.client.communication.modbus.utils.ModbusUtils;
import com.velvefen.toccata.client.display.card.read.CardReaderController;
import com.velvefen.toccata.client.display.controllers.MainController;
import com.velvefen.toccata.client.display.controllers.PromptDialogController;
import com.velvefen.toccata.client.display.controllers.QRController;
import com.velvefen.toccata.client.display.controllers.abs.PromptCaller;
import com.velvefen.toccata.client.display.controllers.key.abs.CardTemplate;
import com.velvefen.toccata.client.display.view.ControllerManager;
import com.velvefen.toccata.client.display.view.ViewManager;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.room.Room;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.layout.StackPane;
import javafx.stage.DirectoryChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Popup dialogs coordinator.
 *
 * All dialogs should ONLY be shown and hidden using this manager classes methods.
 *
 */
@Component
public class Dialogs {

    private static final Logger log = LoggerFactory.getLogger(Dialogs.class);
    @Autowired
    private ModbusUtils modbusUtils;
    @Autowired
    private ControllerManager controllerManager;
    @Autowired
    private ViewManager viewManager;
    @Autowired
    private CardReaderController cardReaderController;
    @Autowired
    private QRController qrController;
    @Autowired
    private PromptDialogController promptDialogController;


    /**
     * Filled only by init() in a fixed order and walked by hideAll(); until init() runs it is
     * empty, so hideAll() hides nothing but still runs the read and Modbus cleanup.
     */
    private List<ToccataDialog> allDialogs = new ArrayList<>();
    /**
     * Set in init(); genericShow reads it when its queued lambda runs, so a show before init()
     * passes null as the host pane.
     */
    private StackPane main; //allDialogs are shown on top of main

    //////// All dialogs
    private ToccataDialog legendDialog;
    /**
     * Each dialog field stays null until initDialogs() runs, so every getter returns null before
     * init().
     */
    private ToccataDialog aboutDialog;
    private ToccataDialog userDialog;
    private ToccataDialog settingsDialog;
    private ToccataDialog messageDialog;
    private ToccataDialog roomInfoDialog;
    private ToccataDialog cardWriteDialog;
    private ToccataDialog pmsKeyDialog;
    private ToccataDialog keyReadDialog;
    private ToccataDialog exportDialog;
    private ToccataDialog roomInteractionReportDialog;
    private ToccataDialog confirmDialog;
    private ToccataDialog QRDialog;
    private ToccataDialog promptDialog;


    ///////// Getters of dialogs
    public ToccataDialog getPmsKeyDialog() {
        return pmsKeyDialog;
    }

    public ToccataDialog getKeyReadDialog() {
        return keyReadDialog;
    }

    public ToccataDialog getCardWriteDialog() {
        return cardWriteDialog;
    }

    public ToccataDialog getLegendDialog() {
        return legendDialog;
    }

    public ToccataDialog getAboutDialog() {
        return aboutDialog;
    }

    public ToccataDialog getMessageDialog() {
        return messageDialog;
    }

    public ToccataDialog getUserDialog() {
        return userDialog;
    }

    public ToccataDialog getRoomInfoDialog() {
        return roomInfoDialog;
    }

    public ToccataDialog getSettingsDialog() {
        return settingsDialog;
    }

    public ToccataDialog getExportDialog() {
        return exportDialog;
    }

    public ToccataDialog getRoomInteractionReportDialog() {
        return roomInteractionReportDialog;
    }

    public ToccataDialog getQRDialog() {
        return QRDialog;
    }

    public ToccataDialog getPromptDialog() {
        return promptDialog;
    }

    /**
     * Initialize the managed dialogs
     */
    public void init() {
        main = viewManager.getMainView();

        // Must come before the addAll below, because Arrays.asList captures the field values at
        // call time; calling it afterwards would put nulls into allDialogs.
        initDialogs(); //initialize all dialogs

        //put all dialog references in the all dialogs list
        allDialogs.addAll(
                Arrays.asList(
                        legendDialog,
                        aboutDialog,
                        userDialog,
                        settingsDialog,
                        messageDialog,
                        roomInfoDialog,
                        cardWriteDialog,
                        pmsKeyDialog,
                        keyReadDialog,
                        exportDialog,
                        roomInteractionReportDialog,
                        confirmDialog,
                        QRDialog,
                        promptDialog
                )
        );
    }

    /**
     * The first number is the maximum width and the second the maximum height of the dialog
     * layout; roomInfoDialog, for example, is capped at 800 by 560. The PMS key dialog takes its
     * node from its controller's container pane, so ControllerManager must already provide that
     * controller.
     */
    private void initDialogs() {
        legendDialog = new ToccataDialog(200, 200, viewManager.getLegendNode());
        aboutDialog = new ToccataDialog(400, 500, viewManager.getAboutNode());
        userDialog = new ToccataDialog(400, 500, viewManager.getUserDialogNode());
        settingsDialog = new ToccataDialog(400, 500, viewManager.getSettingsNode());
        messageDialog = new ToccataDialog(500, 110, viewManager.getMessageNode());
        roomInfoDialog = new ToccataDialog(800, 560, viewManager.getRoomInfoNode());
        cardWriteDialog = new ToccataDialog(180,600, viewManager.getWriteDialogNode());
        pmsKeyDialog = new ToccataDialog(180,600, controllerManager.getPmsKeyDialogController().getContainerPane());
        keyReadDialog = new ToccataDialog(180,600, viewManager.getKeyRead());
        exportDialog = new ToccataDialog(180,600, viewManager.getExportNode());
        roomInteractionReportDialog = new ToccataDialog(180,600, viewManager.getRoomInteractionReportNode());
        confirmDialog = new ToccataDialog(180,600, viewManager.getConfirmDialogNode());
        QRDialog = new ToccataDialog(180,600, viewManager.getQRDialogNode());
        promptDialog = new ToccataDialog(180,600, viewManager.getPromptDialogNode());
    }

    /**
     * Opens a modal directory chooser owned by the main stage and titled with a localized label;
     * JavaFX returns null when the user cancels, so callers must handle a null directory.
     */
    public File showSaveDialog() {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setTitle(Localization.getMessage("log.button.export"));

        return directoryChooser.showDialog(ToccataClientApplication.mainStage);
    }

    public void showReadDialogAndPerformRead() {
        // The visibility check stops a second read thread from starting while the read dialog is
        // already open.
        if (! keyReadDialog.isVisible()) {
            cardReaderController.getMainContentPane().getChildren().clear(); //initially clear the content nodes because it needs to be loaded new one
            genericShow(this.keyReadDialog);

            // The read runs off the JavaFX thread because it can block; an interruption only
            // prints the stack trace and ends the thread.
            Thread readThread = new Thread(() -> {
                try {
                    cardReaderController.read();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });

            // As a daemon, the read thread does not keep the JVM alive after the application
            // window closes.
            readThread.setDaemon(true);
            readThread.start();
        }

    }

    public void hideKeyReadDialog() {
        // Hiding and disconnecting happen only when the dialog is visible, so repeated calls do
        // not disconnect twice.
        if (keyReadDialog.isVisible()) {
            genericHide(this.keyReadDialog);
            modbusUtils.disconnect();
        }
    }

    public void showPmsDialog() {
        if (! pmsKeyDialog.isVisible()) {
            genericShow(this.pmsKeyDialog);
            // genericShow only queues the show, so onShow runs before the dialog actually appears
            // when this method is called on the JavaFX thread.
            controllerManager.getPmsKeyDialogController().onShow();
        }
    }

    public void hidePmsDialog() {

        if (pmsKeyDialog.isVisible()) {
            // The controller's own flag is cleared before the hide is queued, so it already reads
            // false while the dialog is still on screen.
            controllerManager.getPmsKeyDialogController().dialogVisible = false;
            genericHide(this.pmsKeyDialog);
        }
    }

    public void showLegendDialog() {
        genericShow(this.legendDialog);
    }

    public void hideLegendDialog() {
        genericHide(this.legendDialog);
    }

    public void showAboutDialog() {
        genericShow(this.aboutDialog);
    }

    public void hideAboutDialog() {
        genericHide(this.aboutDialog);
    }

    public void showUserDialog() {
        controllerManager.getUserClientController().init(); //important! initialize the controller with users in db
        genericShow(this.userDialog);
    }

    public void hideUserDialog() {
        genericHide(this.userDialog);
    }


    public void showSettingsDialog() {
        // The controller is refreshed before the show is queued, so the dialog opens with current
        // values.
        controllerManager.getSettingsController().onShow();
        genericShow(this.settingsDialog);
    }

    public void hideSettingsDialog() {
        genericHide(this.settingsDialog);
    }

    public void showFeedbackMessage(String messageResource) {
        // Delegates with a null specific text, which the two-argument overload treats as the plain
        // resource-key case.
        showFeedbackMessage(messageResource, null);
    }

    /**
     * Shows the message dialog with either error message (if specific is null) or localized code message (specific !=null).
     * @param messageResource the message key.
     * @param specific the message (if not null).
     */
    public void showFeedbackMessage(String messageResource, String specific) {

        Platform.runLater(() -> { //ANYTHING THAT HAPPENS IN THE MESSAGE DIALOG IS A GUI ELEMENT INTERACTION AND NEEDS TO RUN LATER
            controllerManager.getMessageDialogController().setMessageResource(messageResource, specific);
            // This genericShow posts a second runLater from inside the first, so the dialog
            // appears one step after the message text is set.
            genericShow(this.messageDialog);
        });

    }

    public void hideMessageDialog() {
        genericHide(this.messageDialog);
    }

    public void showRoomInfoDialog(Room room) {

        // The flag is false while the room is loaded into the dialog controller. It becomes true
        // as soon as the show is queued, which can be before the dialog is actually visible.
        MainController.roomInfoInitialized = false;
        controllerManager.getRoomDialogController().roomClicked(room);
        genericShow(this.roomInfoDialog);
        MainController.roomInfoInitialized = true;

    }

    public void hideRoomDialog() {
        // Unlike the other hide methods, this closes on the calling thread without going through
        // genericHide and leaves the visible flag untouched, so it belongs on the JavaFX
        // application thread.
        this.roomInfoDialog.close();
    }

    public void showWriteDialog(CardTemplate cardTemplate, CardTemplate.Mode mode) {
        genericShow(this.cardWriteDialog);
        // The write starts on the calling thread right after the show is queued, so it can begin
        // before the write dialog is on screen.
        cardTemplate.write(mode);
    }

    public void hideWriteDialog() {
        genericHide(this.cardWriteDialog);
    }

    public void showExportDialog() {
        genericShow(this.exportDialog);
    }

    public void hideExportDialog() {
        genericHide(this.exportDialog);
    }


    public void showRoomInteractionReportDialog() {
        //show the dialog and prepare the report on a separate thread
        Thread showReport = new Thread(() -> {
            // Inside this thread genericShow only queues the show on the JavaFX thread, while
            // onShow prepares the report on this thread so the caller is not blocked; the thread
            // is not a daemon.
            genericShow(this.roomInteractionReportDialog);
            controllerManager.getFeedbackReportDialogController().onShow();
        });
        showReport.start();
    }

    public void hideRoomInteractionReportDialog() {
        genericHide(this.roomInteractionReportDialog);
    }

    public void showConfirmDialog() {
        genericShow(this.confirmDialog);
    }

    public void hideConfirmDialog() {
        genericHide(this.confirmDialog);
    }

    public void showQRDialog(long id) {
        // The QR controller is given the id before the show is queued, so the dialog opens with
        // that id's content.
        qrController.onDialogDisplay(id);
        genericShow(this.QRDialog);
    }

    public void hideQRDialog() {
        genericHide(this.QRDialog);
    }

    public void showPromptDialog(PromptCaller caller, String labelMessage, Object object) {
        promptDialogController.call(caller, labelMessage, object);
        genericShow(this.promptDialog);
    }



    public void showPromptDialog(PromptCaller caller, String labelMessage, String value, Object object) {
        // Same as the overload above, but it also passes an initial value string to the prompt
        // controller.
        promptDialogController.call(caller, labelMessage, value, object);
        genericShow(this.promptDialog);
    }

    public void hidePromptDialog() {
        genericHide(this.promptDialog);
    }



    private boolean canShow() {
        return true;
    }

    public void hideAll() {
        // Unlike genericHide, this hides and closes each visible dialog directly on the calling
        // thread, and only dialogs registered in allDialogs by init() are covered.
        for (ToccataDialog toccataDialog : allDialogs)
            if (toccataDialog.isVisible()) {
                toccataDialog.setVisible(false);
                toccataDialog.close();
            }

        //when everything is hidden some dialog cleanup can take place
        dialogCleanup();
    }

    private void dialogCleanup() {
        // Stops any card read in progress before disconnecting, so a running read does not keep
        // using the device link.
        cardReaderController.endRead(); //reset the read operation when dialogs get closed
        modbusUtils.disconnect(); //if someone is trying to connect to reading device, its makes sense to disconnect it
    }

    private void genericShow(ToccataDialog toccataDialog) {
        // The dialog is marked visible and shown on the main pane together in one JavaFX task; the
        // isVisible guards in the show methods depend on this flag.
        if (canShow())
            Platform.runLater(() -> {
                toccataDialog.setVisible(true);
                toccataDialog.show(main);
            });
    }

    private void genericHide(ToccataDialog toccataDialog) {
        // The null check skips dialogs that do not exist yet because init() has not run; a
        // NullPointerException while closing is only logged at debug level.
        if (toccataDialog != null)
            Platform.runLater(() -> {
                try {
                    toccataDialog.setVisible(false); //make it hidden before closing
                    toccataDialog.close();
                } catch (NullPointerException ex) {
                    log.debug("Probably trying to close a dialog that was not shown even once before. " + ToccataClientApplication.class, ex);
                }
            });
    }


}
