package com.velvefen.toccata.client.display.card.read.service;

import javafx.scene.image.Image;

/**
 * An image and a text shown in the card reader dialog when no card can be read.
 */
public class ServiceMessage {

    private final Image image;
    /**
     * Only the text can change after construction; the image stays fixed.
     */
    private String message;

    public ServiceMessage(Image image, String message) {
        this.image = image;
        this.message = message;
    }

    public Image getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
