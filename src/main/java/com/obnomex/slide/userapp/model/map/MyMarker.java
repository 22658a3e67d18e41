/*
 * Mutable holder for a map marker's title, address and opening hours. Every field has a getter and
 * a setter and stays null until it is set.
 */
package com.obnomex.slide.userapp.model.map;

public class MyMarker {

    private String address;

    private String openingHour;

    private String title;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpeningHour() {
        return openingHour;
    }

    public void setOpeningHour(String openingHour) {
        this.openingHour = openingHour;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
