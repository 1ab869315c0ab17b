package com.videogo.widget.ratioview;

/**
 * Which side of a ratio view is taken as given; the other side follows from the ratio.
 */
public enum RatioDatumMode {
    /** The width is given; the height is width * heightRatio / widthRatio. */
    DATUM_WIDTH,
    /** The height is given; the width is height * widthRatio / heightRatio. */
    DATUM_HEIGHT
}
