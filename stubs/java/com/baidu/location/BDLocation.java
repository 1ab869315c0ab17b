// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation): a plain holder of a
// location-type code and, for a fix, its position.
package com.baidu.location;

public class BDLocation {

    /** No basis for a fix (no GPS, no cell or Wi-Fi scan). */
    public static final int TypeCriteriaException = 62;

    private int locType;
    /**
     * The stub has no setters for position, speed, radius or address, so every result keeps these
     * initial values; the SDK's class has setters for them.
     */
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude = Double.MIN_VALUE;
    private float speed;
    private float radius;
    private String addrStr;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
