package com.velvefen.toccata.client.display.drawer;

import java.util.Objects;

import javafx.scene.image.Image;

/**
 * An image that equals another one loaded from the same url, so an unchanged image is not set
 * again.
 */
public class ComparableImage extends Image {

    public ComparableImage(String url) {
        super(url);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ComparableImage)) return false;
        // Only the url is compared, not the pixels, so a file that changed at the same url counts
        // as equal.
        return Objects.equals(getUrl(), ((ComparableImage) o).getUrl());
    }

    @Override
    public int hashCode() {
        // The hash is built from the url, matching equals.
        return Objects.hashCode(getUrl());
    }
}
