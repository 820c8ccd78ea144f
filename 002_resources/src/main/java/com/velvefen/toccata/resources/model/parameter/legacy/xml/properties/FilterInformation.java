/*
 * Holds two image references and a bar location for a filter, with no validation or behaviour
 * beyond accessors and a readable toString.
 */
package com.velvefen.toccata.resources.model.parameter.legacy.xml.properties;

public class FilterInformation {

    private String filterFocusedImage;
    private String filterIdleImage;
    private int filterBarLocation;

    /**
     * Lets the object be built empty and filled through setters; the strings stay null and the
     * location stays 0 until set.
     */
    public FilterInformation() {
    }

    /**
     * Takes the values as given; nulls and negative locations are accepted.
     */
    public FilterInformation(String filterFocusedImage, String filterIdleImage, int filterBarLocation) {
        this.filterFocusedImage = filterFocusedImage;
        this.filterIdleImage = filterIdleImage;
        this.filterBarLocation = filterBarLocation;
    }

    public String getFilterFocusedImage() {
        return filterFocusedImage;
    }

    public void setFilterFocusedImage(String filterFocusedImage) {
        this.filterFocusedImage = filterFocusedImage;
    }

    public String getFilterIdleImage() {
        return filterIdleImage;
    }

    public void setFilterIdleImage(String filterIdleImage) {
        this.filterIdleImage = filterIdleImage;
    }

    public int getFilterBarLocation() {
        return filterBarLocation;
    }

    public void setFilterBarLocation(int filterBarLocation) {
        this.filterBarLocation = filterBarLocation;
    }

    @Override
    public String toString() {
        // Null image fields appear as the text null.
        return "FilterInformation{" + "filterFocusedImage=" + filterFocusedImage + ", filterIdleImage=" + filterIdleImage + ", filterBarLocation=" + filterBarLocation + '}';
    }

}
