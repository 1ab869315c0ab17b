/*
 * Holds one device recommendation: device type, image, link, and square ids kept as a single
 * string, each read from its serialized key.
 */
package com.videogo.restful.bean.resp.square;

import com.videogo.restful.annotation.Serializable;

public class SquareRecommend {
    @Serializable(serializedName = "devType")
    public String devType;

    @Serializable(serializedName = "recommendImg")
    public String recommendImg;

    @Serializable(serializedName = "recommendUrl")
    public String recommendUrl;

    @Serializable(serializedName = "squareIds")
    public String squareIds;
}
