/*
 * Bean that can be bound to XML through JAXB and also registered as a Spring component, which
 * makes it a shared singleton under Spring's default scope. Each property starts from a field
 * default until a setter, a JAXB unmarshal or a caller overwrites it. Each of the four fields has
 * a public getter and setter pair, so JAXB binds all four as XML properties.
 */
package com.velvefen.toccata.resources.model.info;

import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.stereotype.Component;

@XmlRootElement
@Component
public class HotelInfo {
    private String hotelName = "Hotel";
    private int hotelId = 0;
    private boolean sectronSystemActive = false;
    /**
     * Holds 56 until the setter is called.
     */
    private int sectronBitIndex = 56;

    public HotelInfo() {
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public int getHotelId() {
        return hotelId;
    }

    public void setHotelId(int hotelID) {
        this.hotelId = hotelID;
    }

    public boolean isSectronSystemActive() {
        return sectronSystemActive;
    }

    public void setSectronSystemActive(boolean sectronSistemActive) {
        this.sectronSystemActive = sectronSistemActive;
    }

    public int getSectronBitIndex() {
        return sectronBitIndex;
    }

    public void setSectronBitIndex(int sectronBitIndex) {
        this.sectronBitIndex = sectronBitIndex;
    }
}
