/*
 * A JFoenix dialog whose fixed-style layout wraps a given node as its body, capped at the given
 * width and height, opened with the center transition, and not closed by clicking the overlay. The
 * package-private constructor limits construction to classes in this package.
 */
package com.velvefen.toccata.client.display.dialogs;

import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;

import javafx.geometry.Insets;
import javafx.scene.Node;

public class ToccataDialog extends JFXDialog {

    @Override
    public JFXDialogLayout getContent() {
        return content;
    }

    /**
     * The field initializer runs before the constructor body, so init() always finds a layout to
     * size and style.
     */
    private JFXDialogLayout content = new JFXDialogLayout();

    ToccataDialog(int width, int height, Node content) {
        // A null transition makes init() choose DialogTransition.CENTER.
        init(width, height, null); //no specific request apply basic transition - center
        this.content.setBody(content);
    }

    private void init(int width, int height, DialogTransition dialogTransition) {
        if (dialogTransition != null)
            setTransitionType(dialogTransition);
        else
            setTransitionType(DialogTransition.CENTER);

        content.setMaxWidth(width);
        content.setMaxHeight(height);
        content.setPadding(new Insets(0,0,0,0));
        // The content is set to zero padding above so the border and background fill the layout's
        // edge.
        content.setStyle("-fx-background-color: #f4f2f1;" +
                "-fx-background-image: url(/images/backgroundpatterns/patern-preko-desnog-dela-stranice.png); " +
                "-fx-background-repeat: repeat; " +
                "-fx-background-radius:5;" +

                "-fx-border-color: #d2cbc6; " +
                "-fx-border-width: 6px;"
        );

        setContent(content);
        setOverlayClose(false);
    }

}
