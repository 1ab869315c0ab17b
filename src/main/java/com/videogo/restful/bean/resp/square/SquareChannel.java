/*
 * Describes one square channel: its code, name, level, parent, display flags, hot and city
 * ordering, images, colours, style, text, store binding, share URL and video count. The fields are
 * public and are read from their serialized keys. The same fields also travel through a Parcel,
 * written and read in one fixed order.
 */
package com.videogo.restful.bean.resp.square;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class SquareChannel implements Parcelable{
    /**
     * The fields are public and have no accessors, so callers read and write them directly.
     */
    @Serializable(serializedName = "channelCode")
    public String channelCode;
    @Serializable(serializedName = "channelName")
    public String channelName;
    @Serializable(serializedName = "channelLevel")
    public int channelLevel;
    @Serializable(serializedName = "parentId")
    public int parentId;
    @Serializable(serializedName = "showFlag")
    public int showFlag;
    @Serializable(serializedName = "channelImage")
    public String channelImage;
    @Serializable(serializedName = "channelNameColor")
    public String channelNameColor;

    @Serializable(serializedName = "channelShow")
    public String channelShow;
    @Serializable(serializedName = "hotShow")
    public int hotShow;
    @Serializable(serializedName = "hotSort")
    public int hotSort;
    @Serializable(serializedName = "cityShow")
    public int cityShow;
    @Serializable(serializedName = "citySort")
    public int citySort;

    @Serializable(serializedName = "cityIcon")
    public String cityIcon;
    @Serializable(serializedName = "cityNameColor")
    public String cityNameColor;

    @Serializable(serializedName = "displayStyle")
    public String displayStyle;
    @Serializable(serializedName = "rightDescription")
    public String rightDescription;
    @Serializable(serializedName = "nativeBimg")
    public String nativeBimg;
    @Serializable(serializedName = "nativeSimg")
    public String nativeSimg;
    @Serializable(serializedName = "bindStore")
    public String bindStore;
    @Serializable(serializedName = "shareUrl")
    public String shareUrl;

    @Serializable(serializedName = "videoCount")
    public int videoCount;

    public SquareChannel() {

    }

    /**
     * Reads exactly the sequence writeToParcel writes: strings and ints in matching positions.
     * Adding, removing or moving a field on one side without the other shifts every later value.
     */
    protected SquareChannel(Parcel in) {
        channelCode = in.readString();
        channelName = in.readString();
        channelLevel = in.readInt();
        parentId = in.readInt();
        showFlag = in.readInt();
        channelImage = in.readString();
        channelNameColor = in.readString();
        channelShow = in.readString();
        hotShow = in.readInt();
        hotSort = in.readInt();
        cityShow = in.readInt();
        citySort = in.readInt();
        cityIcon = in.readString();
        cityNameColor = in.readString();
        displayStyle = in.readString();
        rightDescription = in.readString();
        nativeBimg = in.readString();
        nativeSimg = in.readString();
        bindStore = in.readString();
        shareUrl = in.readString();
        videoCount = in.readInt();
    }

    /**
     * No file descriptors are written, so the flag set is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format for the Parcel constructor. videoCount comes last, so
        // new fields are best appended after it on both sides.
        dest.writeString(channelCode);
        dest.writeString(channelName);
        dest.writeInt(channelLevel);
        dest.writeInt(parentId);
        dest.writeInt(showFlag);
        dest.writeString(channelImage);
        dest.writeString(channelNameColor);
        dest.writeString(channelShow);
        dest.writeInt(hotShow);
        dest.writeInt(hotSort);
        dest.writeInt(cityShow);
        dest.writeInt(citySort);
        dest.writeString(cityIcon);
        dest.writeString(cityNameColor);
        dest.writeString(displayStyle);
        dest.writeString(rightDescription);
        dest.writeString(nativeBimg);
        dest.writeString(nativeSimg);
        dest.writeString(bindStore);
        dest.writeString(shareUrl);
        dest.writeInt(videoCount);
    }

    /**
     * Lets Android rebuild SquareChannel objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<SquareChannel> CREATOR = new Parcelable.Creator<SquareChannel>() {
        public final SquareChannel createFromParcel(Parcel in) {
            return new SquareChannel(in);
        }

        public final SquareChannel[] newArray(int size) {
            return new SquareChannel[size];
        }
    };
}
