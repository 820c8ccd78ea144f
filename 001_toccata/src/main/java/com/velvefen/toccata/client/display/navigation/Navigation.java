/*
 * Base for top-bar navigation entries, each pairing a screen node with the button that opens it.
 * The constructor wires hover styling into the button. When the entry shows text, it also sets the
 * button's font and its localized label from toString, while subclasses supply the two styles and
 * the label. The active flag is set by the manager and keeps the mouse-exit handler from dropping
 * the active style.
 */
package com.velvefen.toccata.client.display.navigation;

import com.velvefen.toccata.client.display.font.Fonts;
import com.velvefen.toccata.resources.model.client.configuration.NavigationType;

import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.paint.Paint;

public abstract class Navigation {

    protected final static Paint BLUE = Paint.valueOf("#539ac0");
    protected final static Paint YELLOW = Paint.valueOf("#e9b908");

    final NavigationType type;
    protected final Button button;
    private boolean showsText;
    private final Node node;
    private boolean active;

    public Navigation(NavigationType type, Node node, Button button, boolean showsText) {
        this.type = type;
        this.node = node;
        this.button = button;
        this.showsText = showsText;
        // The button may be null, and then no handlers or text are set; refreshText skips it as
        // well.
        if(button != null) {
            // Hovering always shows the active style, and leaving restores passive only for an
            // inactive entry.
            button.setOnMouseEntered(e -> setActiveStyle());
            button.setOnMouseExited(e -> {
                if (!active)
                    setPassiveStyle();
            });

            if (showsText) {
                button.setFont(Fonts.getFutura());
                // This calls the subclass toString during construction, so that method must not
                // rely on subclass fields.
                button.setText(toString());
            }
        }
    }

    protected abstract void setActiveStyle();

    protected abstract void setPassiveStyle();

    @Override
    public abstract String toString();


    void refreshText() {
        if (button != null && showsText)
            button.setText(toString());
    }

    Button getButton() {
        return button;
    }

    Node getNode() {
        return node;
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Navigation that = (Navigation) o;
        // Equality compares showsText, node and button only, not type or active state, so entries
        // sharing a node and a button count as equal.
        return showsText == that.showsText &&
                Objects.equals(node, that.node) &&
                Objects.equals(button, that.button);
    }

    @Override
    public int hashCode() {
        return Objects.hash(showsText, node, button);
    }
}
