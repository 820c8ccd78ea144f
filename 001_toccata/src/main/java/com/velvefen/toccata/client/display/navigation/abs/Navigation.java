package com.velvefen.toccata.client.display.navigation.abs;

import com.velvefen.toccata.client.display.font.Fonts;

import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

/***************************************************************************************************************************************************************
 *  Dissenyar tots els elements de navegació
 *  TODO: exportar aquesta funcionalitat a un fitxer CSS
 ***************************************************************************************************************************************************************/


public abstract class Navigation{

    /***********************************************************************************************************************************************************
     *********************************************************     VARIABLES    **********************************************************
     ***********************************************************************************************************************************************************/

    /**
     * Indica si hi ha algun element que interfereixi en la connexió de l'object amb el ratolí
     */
    private boolean filterButtons;

    /**
     * Indica si aquesta finestra és l'activa o no i, en conseqüència, modifiquem l'estil o no
     */
    private boolean activeWindow;

    /**
     * Defineixen els colors de l'estil dels elements
     */
    protected String blueColor = "#539ac0";
    protected String yellowColor = "#e9b908";

    /**
     * Element que interessa destacar quan passa alguna cosa
     */
    private Node node;

    /**
     * Elements que podem destacar interaccionant amb ells
     */
    protected ImageView imageView;
    protected Button button;
    protected Label label;

    /***********************************************************************************************************************************************************
     *********************************************************     CONSTRUCTORS    **********************************************************
     ***********************************************************************************************************************************************************/

    /**
     * Tota navegació indica si hi ha algun botó que requereixi la gestió i el node associat
     * @param filterButtons camp anterior
     * @param node camp anterior
     * @param imageView element que usarem
     * @param button element que usarem
     * @param label element que usarem
     */
    public Navigation(boolean filterButtons, Node node, ImageView imageView, Button button, Label label) {
        // Handlers are installed here, in the superclass constructor, so a subclass's
        // setActiveStyle and setPassiveStyle can first run from a mouse event only after
        // construction has finished.
        this.filterButtons = filterButtons;
        this.node = node;
        this.imageView = imageView;
        this.button = button;
        this.label = label;

        //Anuncis per gestionar entrades i sortides del ratolí i aprofitem i donem una mica d'estil a l'etiqueta
        if (label!=null) {
            label.setAlignment(Pos.CENTER);
            label.setFont(Fonts.getFutura());
            // Entering always applies the active style, whatever activeWindow holds.
            label.setOnMouseEntered((MouseEvent event) -> {
                setActiveStyle();
            });
            label.setOnMouseExited((MouseEvent event) -> {
                // Leaving any of the three elements restores the passive style only when this is
                // not the active window, so the active entry keeps its highlight after the mouse
                // leaves.
                if (!activeWindow) setPassiveStyle();
            });

        }
        if (imageView!=null) {
            imageView.setOnMouseExited((MouseEvent event) -> {
                if (!activeWindow) setPassiveStyle();
            });
            imageView.setOnMouseEntered((MouseEvent event) -> {
                setActiveStyle();
            });
        }
        if (button!=null) {
            button.setOnMouseEntered((MouseEvent event) -> {
                setActiveStyle();
            });
            button.setOnMouseExited((MouseEvent event) -> {
                if (!activeWindow) setPassiveStyle();
            });
        }
    }

    /**
     * Called from the mouse-enter handlers of every non-null element.
     */
    public abstract void setActiveStyle();

    /**
     * Called on mouse exit, but only while activeWindow is false.
     */
    public abstract void setPassiveStyle();

    @Override
    public abstract String toString();

    /***********************************************************************************************************************************************************
    *********************************************************     GETTER AND SETTER    *****************************************************************
    ***********************************************************************************************************************************************************/

    public Button getButton() {
        return button;
    }

    public Label getLabel() {
        return label;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Node getNode() {
        return node;
    }

    /**
     *
     * @return si és o no la finestra activa
     */
    public boolean isActiveWindow() {
        return activeWindow;
    }

    /**
     *
     * @param activeWindow estableix si és o no la finestra activa
     */
    public void setActiveWindow(boolean activeWindow) {
        this.activeWindow = activeWindow;
    }

    public boolean isFilterButtons() {
        return filterButtons;
    }

    /***********************************************************************************************************************************************************
     *********************************************************     POLIMORFISMES   **************************************************************
     ***********************************************************************************************************************************************************/

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Navigation that = (Navigation) o;
        // activeWindow is left out of equality, so toggling the active window does not change
        // equals or hashCode; the two colour fields are compared even though they are mutable.
        return filterButtons == that.filterButtons &&
                Objects.equals(blueColor, that.blueColor) &&
                Objects.equals(yellowColor, that.yellowColor) &&
                Objects.equals(node, that.node) &&
                Objects.equals(imageView, that.imageView) &&
                Objects.equals(button, that.button) &&
                Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, keeping the two consistent; changing a colour
        // field after the object is placed in a hash-based collection changes its hash.
        return Objects.hash(filterButtons, blueColor, yellowColor, node, imageView, button, label);
    }
}
