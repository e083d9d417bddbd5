/*
 * Holds one vehicle report, filled in by element name and then read through getters. setField
 * turns the text of each known element into its field: coordinates and heading become numbers, and
 * the rest, speed included, stay as strings. Being Serializable lets a report travel whole as an
 * Intent extra, as MapDetailActivityTest sends it under "marker_data". A field that is never set
 * keeps its default: 0 for the numbers, null for the strings.
 */
package com.jalnetra.sturgis.model;

import java.io.Serializable;

/**
 * One vehicle's last report from the fleet API's lastlocate reply. The field names are the reply's
 * element names.
 */
public class Location implements Serializable {
    private double numLatitude;
    private double numLongitude;
    private String DTDATE;
    private int numHeading;
    private String numSpeed;
    private String txtAddress;
    private String txtCity;
    private String txtState;
    private String txtZip;

    /** Sets the field named like a reply element; other elements are ignored. */
    public void setField(String name, String value) {
        switch (name) {
            case "numLatitude":
                // Double.parseDouble throws NumberFormatException on text that is not a number, so
                // one bad coordinate ends the call; "44.4" gives 44.4.
                numLatitude = Double.parseDouble(value);
                break;
            case "numLongitude":
                numLongitude = Double.parseDouble(value);
                break;
            case "DTDATE":
                DTDATE = value;
                break;
            case "numHeading":
                // Integer.parseInt takes whole numbers only, so a heading of "90.5" throws instead
                // of being rounded.
                numHeading = Integer.parseInt(value);
                break;
            case "numSpeed":
                numSpeed = value;
                break;
            case "txtAddress":
                txtAddress = value;
                break;
            case "txtCity":
                txtCity = value;
                break;
            case "txtState":
                txtState = value;
                break;
            case "txtZip":
                txtZip = value;
                break;
        }
    }

    public double getNumLatitude() {
        return numLatitude;
    }

    public double getNumLongitude() {
        return numLongitude;
    }

    public String getDTDATE() {
        return DTDATE;
    }

    public int getNumHeading() {
        return numHeading;
    }

    public String getNumSpeed() {
        return numSpeed;
    }

    public String getTxtAddress() {
        return txtAddress;
    }

    public String getTxtCity() {
        return txtCity;
    }

    public String getTxtState() {
        return txtState;
    }

    public String getTxtZip() {
        return txtZip;
    }
}
