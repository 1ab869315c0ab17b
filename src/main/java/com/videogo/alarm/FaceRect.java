/*
 * Holds a face rectangle as four doubles with plain getters and setters; the fields are
 * package-private so FaceRect$$Parcelable can read and write them directly, in the order x, y,
 * width, height.
 */
package com.videogo.alarm;

import org.parceler.Parcel;

/**
 * A face found in an alarm picture, as fractions (0..1) of the picture's width and height.
 */
@Parcel
public class FaceRect {
    double x;
    double y;
    double width;
    double height;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
